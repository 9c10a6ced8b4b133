package com.torbevia.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevia.kilogmobile.R;
import com.torbevia.product.Campaign;
import com.torbevia.product.Channel;

import java.util.ArrayList;

/**
 * Adapter pour la liste des informations de voies.
 */
public class Adapter_channelInfoList extends BaseAdapter
{
	/**
	 * Le contexte de l'application.
	 */
	private Context context = null;
	
	/**
	 * Reference sur la configuration de l'appareil.
	 */
	private Campaign campaign = null;
	
	/**
	 * Liste des voies de mesure.
	 */
	private ArrayList<Channel> channels;
	/**
	 * Liste des differentes vues pour chaque voie.
	 */
	private ArrayList<View> views;
	
	/**
	 * Each row view is built once in addChannel and kept. getView ignores convertView and returns
	 * the stored view.
	 */
	public Adapter_channelInfoList(Context context, Campaign campaign) 
	{
		this.context = context;
		this.campaign = campaign;
		this.channels = new ArrayList<Channel>();
		this.views = new ArrayList<View>();
	}
	
	/**
	 * Ajoute une voie à l'adapteur
	 * @param channel Voie à ajouter.
	 */
	public void addChannel(Channel channel)
	{
		//Si la voie n'existe pas déjà dans la liste
		if(!this.channels.contains(channel))
		{
			this.channels.add(channel);
			
			//Creation de la vue correspondante et recuperation de ses references
			View v = LayoutInflater.from(this.context).inflate(R.layout.layout_channel_state, null);
			
			LinearLayout lytAlarms = v.findViewById(R.id.lytAlarmesVoie);
			TextView textNomVoie = v.findViewById(R.id.textNomVoie),
					textNomSonde = v.findViewById(R.id.textNomSonde),
                    textMin = v.findViewById(R.id.textValeurMinVoie),
                    textMax = v.findViewById(R.id.textValeurMaxVoie),
                    textMoyenne = v.findViewById(R.id.textValeurMoyVoie),
					textEcartType = v.findViewById(R.id.textValeurEctVoie),
					textMkt = v.findViewById(R.id.textValeurMKTVoie),
					textSeuilHaut = v.findViewById(R.id.textValeurSeuilHaut), 
					textSeuilBas = v.findViewById(R.id.textValeurSeuilBas), 
					textDepHaut = v.findViewById(R.id.textValeurDepassementHaut), 
					textDepBas = v.findViewById(R.id.textValeurDepassementBas);
			
            //Mise a jour dela vue avec les informations correspondantes
			textNomVoie.setText(channel.getFullName());
			textNomSonde.setText(channel.getProbe().getText());
            textMin.setText(channel.getFormattedValue(channel.getStatistics().getMinimum()));
            textMax.setText(channel.getFormattedValue(channel.getStatistics().getMaximum()));
            // Average, standard deviation and MKT use one digit more than findDigitsNumber, e.g. 2
            // digits when it returns 1.
            textMoyenne.setText(channel.getFormattedValue(channel.getStatistics().getAverage(), channel.findDigitsNumber() + 1));
			textEcartType.setText(channel.getFormattedValue(channel.getStatistics().getStandardDeviation(), channel.findDigitsNumber() + 1));
            textMkt.setText(channel.getFormattedValue(channel.getStatistics().getMKT(), channel.findDigitsNumber() + 1));
			textSeuilHaut.setText(channel.getFormattedValue(channel.getHighThreshold()));
			textSeuilBas.setText(channel.getFormattedValue(channel.getLowThreshold()));
			
			//Gestion des alarmes
			//L'alarm est activé
			if(channel.getThresholdEnabled())
			{
				lytAlarms.setVisibility(View.VISIBLE);
				
				//Remise a zero si le nombre de depassements excede le nombre de points mesures.
				if(channel.getHighThresholdNumber() > campaign.getPointsNumber())
				{
					channel.setHighThresholdNumber(0);
				}
				if(channel.getLowThresholdNumber() > campaign.getPointsNumber())
				{
					channel.setLowThresholdNumber(0);
				}
				
				//Velur du nombre d'alarm
				textDepHaut.setText(String.format("%d", channel.getHighThresholdNumber()));
				textDepBas.setText(String.format("%d", channel.getLowThresholdNumber()));
				
				//Images associées.
				ImageView imgAlarmHaut = v.findViewById(R.id.imgEtatHaut);
				ImageView imgAlarmBas = v.findViewById(R.id.imgEtatBas);
				
				imgAlarmHaut.setImageDrawable(channel.getAlarmImage(channel.getHighThresholdNumber()));
				imgAlarmBas.setImageDrawable(channel.getAlarmImage(channel.getLowThresholdNumber()));
			}
			//L'alarm est désactivé
			else
			{
				//Cache l'interface
				lytAlarms.setVisibility(View.GONE);
			}
			
			//Ajoute la vue a la liste
			this.views.add(v);
		}
	}
	
	/**
	 * Supprime tous les elements de l'adapteur.
	 */
	public void clear()
	{
		// Neither clear nor addChannel calls notifyDataSetChanged; the caller has to.
		this.channels.clear();
		this.views.clear();
	}
	
	/**
	 * Récupere une voie par rapport à sa position
	 * @param position Position de la voie
	 * @return La voie en question
	 */
	public Channel getChannel(int position)
	{
		return this.channels.get(position);
	}
	
	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the root view's id, not the position.
		return views.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return views.get(position);
	}
}
