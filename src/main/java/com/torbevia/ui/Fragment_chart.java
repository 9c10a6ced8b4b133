/*
 * Shows one channel of app.selectedCampaign: a line graph of its values against their dates, with
 * threshold lines when enabled, its minimum, maximum and average, and its number, name, unit,
 * colour and value at app.currentPointIndex. The channel is chosen by the "section_number"
 * argument, clamped into the campaign's channel range. Arrow click handlers come from the caller
 * through the two setters and are attached only when the view is created. ScanPoint moves the
 * graph cursor to app.currentPointIndex and refreshes the displayed value; landscape orientation
 * hides the channel details on resume.
 */
package com.torbevia.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevia.charting.ChartLineGraphView;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.Channel;

public class Fragment_chart extends Fragment
{
    private KistockMobileApp app;

    private ChartLineGraphView mGraphView;
    private Channel chartChannel=null;
    private TextView textMin, textMax, textMoy;
    // Liste
    private LinearLayout mLayoutVoie;
    private TextView mTextNumero, mTextUnite, mTextValeur, mTextMesure;
    private ImageView mImgCouleur;
    private ImageView mImgPrevious,mImgNext;
    private ImageView mIconDetail;
    private int channelIndex=0;
    /**
     * Must be set before onCreateView runs; they are attached to the arrows only there, so setting
     * them later has no effect on an existing view.
     */
    private View.OnClickListener  rightArrowClickListener,leftArrowClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_chart, container, false);

        app = (KistockMobileApp) getActivity().getApplication();

        // Out-of-range indexes are clamped: with 4 channels, 7 becomes 3 and -2 becomes 0.
        channelIndex = getArguments().getInt("section_number");
        if (channelIndex < 0) channelIndex = 0;
        if (channelIndex >= app.selectedCampaign.getChannelsCount()) channelIndex = app.selectedCampaign.getChannelsCount() - 1;
        chartChannel = app.selectedCampaign.getChannel(channelIndex);

        // Dessiner la courbe
        mGraphView = (ChartLineGraphView) view.findViewById(R.id.channeldetailChart);
        mLayoutVoie = (LinearLayout) view.findViewById(R.id.channelDetailMeasure);
        textMin = (TextView) view.findViewById(R.id.textValMin);
        textMax = (TextView) view.findViewById(R.id.textValMax);
        textMoy = (TextView) view.findViewById(R.id.textValMoy);
        mTextMesure = (TextView) view.findViewById(R.id.ch_txtMesureVoie);
        mTextUnite = (TextView) view.findViewById(R.id.ch_txtUniteVoie);
        mTextNumero = (TextView) view.findViewById(R.id.ch_txtNumeroVoie);
        mTextValeur = (TextView) view.findViewById(R.id.ch_txtValeurVoie);
        mImgCouleur = (ImageView) view.findViewById(R.id.ch_imgCouleurVoie);
        mImgPrevious =(ImageView) view.findViewById(R.id.arrow_left_valueItem);
        mImgNext = (ImageView) view.findViewById(R.id.arrow_right_valueItem);
        mIconDetail = (ImageView) view.findViewById(R.id.icon_detail_mesure);

        mLayoutVoie.setBackgroundColor(KistockMobileApp.getContext().getResources().getColor(R.color.whitesnow));
        mImgPrevious.setVisibility(View.VISIBLE);
        mImgNext.setVisibility(View.VISIBLE);

        if (leftArrowClickListener != null)
            mImgPrevious.setOnClickListener(leftArrowClickListener);

        if (rightArrowClickListener != null)
            mImgNext.setOnClickListener(rightArrowClickListener);


        mGraphView.setDataColor(chartChannel.getColor());
        mImgCouleur.setBackgroundColor(chartChannel.getColor());
        textMin.setText(chartChannel.getFormattedValue(chartChannel.getStatistics().getMinimum()));
        textMax.setText(chartChannel.getFormattedValue(chartChannel.getStatistics().getMaximum()));
        // The average is shown with one more digit than findDigitsNumber returns.
        textMoy.setText(chartChannel.getFormattedValue(chartChannel.getStatistics().getAverage(), chartChannel
                .findDigitsNumber() + 1));
        mTextNumero.setText(String.valueOf(chartChannel.getNumber()));
        mTextMesure.setText(chartChannel.getFullName());
        mTextUnite.setText(chartChannel.getUnit().getText());
        // Shows the value at app.currentPointIndex, or "---" when the channel has no value there.
        if (chartChannel.getValues().size() > app.currentPointIndex && chartChannel.getValues().get(app.currentPointIndex) != null)
            mTextValeur.setText(chartChannel.getFormattedValue(((Float) chartChannel.getValues().get(app.currentPointIndex)).floatValue()));
        else
            mTextValeur.setText("---");

        mIconDetail.setVisibility(View.GONE);
        // The first channel gets the "off" left arrow and the last channel the "off" right arrow,
        // so a single channel gets both; only the images change, and any listeners stay attached.
        if (channelIndex == 0)
        {
            mImgPrevious.setImageDrawable(KistockMobileApp.getContext().getResources().getDrawable(R.drawable.swipe_left_icon_off));
        }
        if (channelIndex ==app.selectedCampaign.getChannelsCount()-1)
        {
            mImgNext.setImageDrawable(KistockMobileApp.getContext().getResources().getDrawable(R.drawable.swipe_right_icon_off));
        }

        // Initialiser le champ date
        mGraphView.setFirstDate(app.selectedCampaign.getFirstGraphicDate());
        // The date bounds come from the campaign, not from the channel, so charts of every channel
        // of a campaign get the same bounds.
        mGraphView.setLastDate(app.selectedCampaign.getLastGraphicDate());
        mGraphView.InitValues(chartChannel.getValues(), chartChannel.getDates());
        // Thresholds are passed to the graph only when enabled for the channel.
        if (chartChannel.getThresholdEnabled())
        {
            mGraphView.setLowThreshold(chartChannel.getLowThreshold());
            mGraphView.setHighThreshold(chartChannel.getHighThreshold());
        }

        mGraphView.setTextUnit(chartChannel.getUnit().getText());

        // Places the graph cursor on the current point once the data is loaded.
        ScanPoint();

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Si on est en mode paysage on enleve les informations des voies
        if (KistockMobileApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mLayoutVoie.setVisibility(View.GONE);
        }
        else
        {
            mLayoutVoie.setVisibility(View.VISIBLE);
        }
    }

    public  void setOnRightArrowClickListener(View.OnClickListener lst)
    {
        this.rightArrowClickListener = lst;
    }
    public  void setOnLeftArrowClickListener(View.OnClickListener lst)
    {
        this.leftArrowClickListener = lst;
    }

    public void  ChangeChannelColor(int selectedColor)
    {
        // The new colour is stored on the campaign's channel, not only on this view.
        app.selectedCampaign.getChannel(channelIndex).setColor(selectedColor);
        // The mask drops the alpha byte and parseColor of a six-digit string gives an opaque
        // colour, so 0x80FF0000 becomes "#FF0000" and then 0xFFFF0000.
        String hexforecolor =  String.format("#%06X", (0xFFFFFF & selectedColor));
        mImgCouleur.setBackgroundColor(Color.parseColor(hexforecolor));
        mGraphView.setDataColor(Color.parseColor(hexforecolor));
        // Redraws the graph with the new data colour.
        mGraphView.invalidate();
    }


    public ChartLineGraphView getGraph()
    {
        return mGraphView;
    }
    public void InitZoom()
    {
        mGraphView.InitAllZoom();
    }
    public void ScanPoint()
    {
        // The graph cursor moves to app.currentPointIndex even when this channel has no value at
        // that index.
        mGraphView.ScanValue(app.currentPointIndex);
        // As in onCreateView, the index and null entry are checked here. If the point is missing,
        // the previous value stays on screen.
        if (chartChannel.getValues().size() > app.currentPointIndex && chartChannel.getValues().get(app.currentPointIndex) != null)
        {
            mTextValeur.setText(chartChannel.getFormattedValue(((Float) chartChannel.getValues().get(app.currentPointIndex)).floatValue()));
        }
    }
}
