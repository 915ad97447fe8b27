/*
 * Builds a tappable list of services from the fragment arguments and lets the user pick at most
 * one, reporting each choice to the PicPrestazione fragment found under the tag given in the
 * arguments. onCreateView inflates the layout, addPrestazioni creates one TextView row per
 * CitrusPrestazione with a click listener, and riselezionaPrestazione then re-clicks the row
 * matching the service already stored in the pic argument. Every click, by hand or programmatic,
 * goes through the same listener, which toggles the row, updates PicPrestazione and calls
 * deseleziona to reset the other rows.
 */
package it.melvaro.claim.mobile.fragment.pic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusPrestazione;

import java.util.ArrayList;

public class PicPrestazioneLista extends Fragment 
{
	private CitrusPicOnline pic = null;
	private LayoutInflater inflater = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{			
		// Kept in a field because addPrestazioni inflates each row with it, so it must be set
		// before that call.
		this.inflater =inflater;
		
		View rootView = inflater.inflate(R.layout.pic_prestazione_list_fragment, container, false);

		addPrestazioni(rootView);
		// Must follow addPrestazioni: it reads pic, which that method sets from the arguments, and
		// searches the rows it created.
		riselezionaPrestazione(rootView);
		
		return rootView;
	}

	private void addPrestazioni(View rootView) 
	{
		final Bundle savedInstanceState = getArguments();
		// Without a listaPrestazioni argument no rows are built and pic stays null, so the
		// reselection step afterwards does nothing.
		if(savedInstanceState != null && savedInstanceState.get("listaPrestazioni") != null)
		{
			pic = (CitrusPicOnline) savedInstanceState.getSerializable("pic");
			ArrayList<CitrusPrestazione> listaPrestazione = (ArrayList<CitrusPrestazione>) savedInstanceState.get("listaPrestazioni");
			
			final String tag = savedInstanceState.getString("tag");
			final View root= rootView;
			
			LinearLayout lista = (LinearLayout) rootView.findViewById(R.id.pic_prestazione_righe_ricerca);
			lista.removeAllViews();

			int i=0;
			for (final CitrusPrestazione tmp : listaPrestazione) 
			{
				final TextView selected = (TextView) inflater.inflate(R.layout.seleziona_prestazione, null);
			
				// Ids are the row positions 0, 1, 2 and so on, which deseleziona compares to tell
				// the clicked row from the rest.
				selected.setId(i++);
				// A row reads description, newline, doctor; with no doctor the text ends in a bare
				// newline, which trim removes when rows are matched later.
				selected.setText(tmp.getDescrizione() + "\n" + (tmp.getMedico() != null ? tmp.getMedico():""));
				if(tmp.isFromPicPrestazione())
				{
					selected.setTextColor(getResources().getColor(R.color.red));
				}
				
				selected.setOnClickListener(new View.OnClickListener() 
				{

					@Override
					public void onClick(View v) 
					{
						PicPrestazione fragment = (PicPrestazione)(getActivity()).getSupportFragmentManager().findFragmentByTag(tag);
						if (fragment != null)
						{
							// A second click on a selected row clears the choice by passing null;
							// otherwise this row's service is sent.
							if(selected.isSelected())
							{
								fragment.selectSpecializzazione(null);
							}
							else
							{
								fragment.selectSpecializzazione(tmp);
							}
						}
						
						Drawable ico = getResources().getDrawable(R.drawable.check);
						// The check icon is put on the right-hand drawable in every case; if this
						// click deselected the row, deseleziona swaps it back to the add icon.
						selected.setCompoundDrawablesWithIntrinsicBounds(selected.getCompoundDrawables()[0], selected.getCompoundDrawables()[1],ico, selected.getCompoundDrawables()[3]);
						
						if(selected.isSelected())
						{
							selected.setSelected(false);
						}
						else
						{
							selected.setSelected(true);
						}
						
						deseleziona(selected, root);
					}
				});
				lista.addView(selected);
			}
		}
	}

	/**
	 * Clears the selection of every other row and puts the add icon back on every row except the
	 * given one when it is selected; a row just deselected therefore loses its check too.
	 */
	private void deseleziona(TextView riga, View container) 
	{
		LinearLayout list = (LinearLayout) container.findViewById(R.id.pic_prestazione_righe_ricerca);

		for (int i=0; i<list.getChildCount(); i++)
		{
			TextView elem = (TextView) list.getChildAt(i);
			// Compares by the position ids set in addPrestazioni, so the clicked row keeps
			// whatever selection the listener just gave it.
			if(elem.getId() != riga.getId())
			{
				elem.setSelected(false);
			}
			if(!elem.isSelected() || elem.getId() != riga.getId())
			{
				elem.setCompoundDrawablesWithIntrinsicBounds(elem.getCompoundDrawables()[0], elem.getCompoundDrawables()[1],getResources().getDrawable(R.drawable.add_dottore_struttura), elem.getCompoundDrawables()[3]);
			}
		}
	}

	private void riselezionaPrestazione(View rootView) {
		if(pic != null && pic.getPrestazione() != null)
		{
			LinearLayout lista = (LinearLayout) rootView.findViewById(R.id.pic_prestazione_righe_ricerca);
			final ScrollView scr = (ScrollView) rootView.findViewById(R.id.pic_prestazione_list_scroller);
			for (int i=0; i<lista.getChildCount(); i++)
			{
				final TextView riga = (TextView) lista.getChildAt(i);	
				// The first test matches a row without a doctor, e.g. "Ecografia\n" trimmed to
				// "Ecografia"; the second matches description, newline and the stored doctor. Only
				// the first matching row is clicked, then the method returns.
				if(riga.getText().toString().trim().equals(pic.getPrestazione().getDescrizione()))
				{
				
					// performClick runs the row's listener, so the stored service is reported to
					// PicPrestazione and marked just as on a tap.
					riga.performClick();
					// Posted because during onCreateView the row has not been laid out, so getTop
					// is only meaningful after layout.
					riga.post(new Runnable() {
						@Override
						public void run() {
							scr.scrollTo(0, riga.getTop());
						}
					});
					 return;
				}
				else if(riga.getText().toString().trim().equals(pic.getPrestazione().getDescrizione()+"\n"+pic.getPrestazione().getMedico()))
				{
					riga.performClick();
					riga.post(new Runnable() {
						@Override
						public void run() {
							scr.scrollTo(0, riga.getTop());
						}
					});
					return;
					
				}
			}
		}
	}
}
