/*
 * Shows one measurement channel as a row: a color swatch, the channel number, the measure name,
 * its unit and the current value. Each setter except setColor stores its field and calls updateUI,
 * which writes every field into the inflated view. Before onCreateView has run the view is null,
 * so values are only stored, and onResume writes them once the view exists. setColor only stores
 * the color, so it appears at the next updateUI call.
 */
package com.torbevia.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevia.kilogmobile.R;

public class Fragment_measureItem extends Fragment {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Variables
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private View view = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Parametres (champs visibles)
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private int color = Color.parseColor("#000000");
    /**
     * Defaults shown until the setters run: channel 0, empty texts and a value of 0, displayed as
     * 0.00.
     */
    private int number = 0;
    private String measure = "";
    private String unit = "";
    private float value = 0;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Creation de l'affichage
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_measure_item, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateUI();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Setters
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void setNumber (int number)
    {
        this.number = number;
        updateUI();
    }

    public void setMeasure(String measure)
    {
        this.measure = measure;
        updateUI();
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
        updateUI();
    }

    public void setValue(float value)
    {
        this.value = value;
        updateUI();
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      MAJ UI
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void updateUI ()
    {
        if (view != null)
        {
            ImageView imgColor = (ImageView)view.findViewById(R.id.ch_imgCouleurVoie);
            ImageView arrowUp = (ImageView)view.findViewById(R.id.arrow_left_valueItem);
            ImageView arrowDown = (ImageView)view.findViewById(R.id.arrow_right_valueItem);
            TextView txtValue = (TextView)view.findViewById(R.id.ch_txtValeurVoie);
            TextView txtNumber = (TextView)view.findViewById(R.id.ch_txtNumeroVoie);
            TextView txtMeasure = (TextView)view.findViewById(R.id.ch_txtMesureVoie);
            TextView txtUnit = (TextView)view.findViewById(R.id.ch_txtUniteVoie);

            imgColor.setBackgroundColor(color);
            // Both arrows are hidden on every refresh; nothing in this class makes them visible.
            arrowUp.setVisibility(View.INVISIBLE);
            arrowDown.setVisibility(View.INVISIBLE);
            // NaN marks a missing value and is shown as three dashes. Other values get two
            // decimals using the default locale; for example, 12.345 becomes 12.35, or 12,35 in a
            // locale with a decimal comma.
            if (Float.isNaN(value))
                txtValue.setText("---");
            else
                txtValue.setText(String.format("%.02f", value));
            txtNumber.setText(String.valueOf(number));
            txtMeasure.setText(measure);
            txtUnit.setText(unit);
        }
    }
}
