package com.torbevia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.torbevia.product.ChannelChangeListener;

/**
 * One Fragment_configDetailVoie per channel. fragments keeps the instance at each position so the
 * listener can be reapplied and positions looked up.
 */
public class Adapter_cfgVoiesPager extends FragmentStatePagerAdapter
{
	/**
	 * Le nombre de fragment (voies) a afficher pour l'appareil configuré
	 */
	private int nbChannel = 0;
	/**
	 * Les fragments ajoutés a la vue de défilement.
	 */
	private Fragment_configDetailVoie fragments[] = new Fragment_configDetailVoie[0];
	/**
	 * Un écouteur de changement de voies 
	 */
	private ChannelChangeListener listener = null;

	public Adapter_cfgVoiesPager(FragmentManager manager, int nbChannel) 
	{
		super(manager);
		
		this.nbChannel = nbChannel;
		// The array is sized to nbChannel, so a position outside 0 to nbChannel-1 throws.
		this.fragments = new Fragment_configDetailVoie[nbChannel];
	}
	/**
	 * Assigne un écouteur de changement de voies
	 * @param listener
	 */
	public void setOnChannelChangeListener(ChannelChangeListener listener)
	{
		this.listener = listener;
		
		// Positions not yet created are null; they receive the listener in getItem.
		for(int i = 0; i < this.fragments.length; i++)
		{
			if(this.fragments[i] != null)
				this.fragments[i].setOnChannelChangeListener(listener);
		}
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment_configDetailVoie df = new Fragment_configDetailVoie();
		this.fragments[position] = df;
		df.setOnChannelChangeListener(this.listener);
		
		// Création des paramètres
		Bundle args = new Bundle();
		// On met dedans le numéro de section
		args.putInt("section_number", position);
		// On assigne ces paramètres au Fragment
		df.setArguments(args);
		
		// On retourne cette instance
		return df;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A restored state adapter can return a saved fragment without calling getItem, so the
		// array is filled here as well.
		Fragment_configDetailVoie f = (Fragment_configDetailVoie) super.instantiateItem(container, position);
		this.fragments[position] = f;
		return f;
	}
	
	/**
	 * Récupere une référence sur le fragment à la position demandée.
	 * @param position Position du fragment
	 * @return Une reference sur le fragment
	 */
	public Fragment_configDetailVoie getFragment(int position)
	{
		// May be null until the page has been instantiated.
		return this.fragments[position];
	}
	
	@Override
	public int getCount() {
		return nbChannel;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Position 0 gives "Channel n°1".
		return "Channel n°" + String.valueOf(position + 1);
	}
	
	/**
	 * Recherche l'index du fragment en cours.
	 * @param fragment Fragment dont ont souhaite connaitre l'index
	 * @return Retourne l'index du fragment.
	 */
	public int indexOf(Fragment_configDetailVoie fragment)
	{
		// Compares by identity. Returns -1 if the fragment is not held.
		int index = -1;
		
		for(int i = 0; i < this.fragments.length; i++)
		{
			if(this.fragments[i] == fragment)
			{
				index = i;
				break;
			}
		}
		
		return index;
	}
}
