/*
 * Builds a nested, tap-to-expand list of CitrusPrestazioneDDR items inside a parent ViewGroup.
 * createViewForPrestazioni adds one row per item and wires its click handler. Tapping an
 * expandable row builds a new DDRExpandList one level deeper inside that row's container, tapping
 * it again collapses it, and tapping a row without details passes the item to
 * DDRPrestazione.abilitaPrestazioni. Position is kept in view tags, "level-index" on each text
 * view and "container-level-index" on each group container, which the click handler parses to find
 * its item and its container.
 */
package it.melvaro.claim.mobile.fragment.ddr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusPrestazioneDDR;

import java.util.List;

/**
 * Costruisce la lista espandibile delle prestazioni.
 */
public class DDRExpandList {
	
	/** The inflater. */
	private LayoutInflater inflater;
        
    /** The context. */
    private final Context context;
    
    /** The fragment. */
    private DDRPrestazione fragment;
    
    /** The scroller. */
    private ScrollView scroller;
    
    /** The Constant padding. */
    private static final int padding = 100;
    
    /**
     * Constructor 	DDRExpandList.
     *
     * @param context the context
     * @param rootFragment the root fragment
     * @param scroller the scroller
     */
    public DDRExpandList(Context context, DDRPrestazione rootFragment, ScrollView scroller) {
    	this.inflater = LayoutInflater.from(context);
    	this.context = context;
    	this.fragment = rootFragment;
    	this.scroller = scroller;
    }
    
    /**
     * Crea le view per le prestazioni del livello indicato.
     *
     * @param listaPrestazioni the lista prestazioni
     * @param level the level
     * @param parent the parent
     * @return true, if successful
     */
    public boolean createViewForPrestazioni(final List<CitrusPrestazioneDDR> listaPrestazioni, final int level, final ViewGroup parent) {
    	// Stays false only for a null list; an empty list still returns true.
    	boolean created = false;
        int index = 0;
        // A null list shows an error dialog and adds no views.
        if(listaPrestazioni == null) {
        	final android.app.AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle(context.getResources().getString(R.string.dialog_error_title));
            alertDialog.setMessage(context.getResources().getString(R.string.error_prestazioni_ddr));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                	@Override
					public void onClick(DialogInterface dialog, int which) {
                	}
                });            
            alertDialog.show();
        } else {
        	for(final CitrusPrestazioneDDR prestazione : listaPrestazioni) {
        		// At the top level, an item without details gets a clone of itself as its only
        		// detail, so every top-level row is an expandable group whose single child is the
        		// selectable item. This changes the caller's list.
        		if(level==0 && prestazione.getDettagliPrestazione().isEmpty()) {
                	final CitrusPrestazioneDDR clone = (CitrusPrestazioneDDR) prestazione.clone();                	
                    prestazione.getDettagliPrestazione().add(clone);
                }
        		final TextView v;
        		// Below the top level, leaf rows are indented by level*padding, e.g. 2*100 = 200
        		// px at level 2. Group rows there get a fixed 100 px indent and 13 sp text
        		// instead.
        		if(level != 0 && prestazione.getDettagliPrestazione().isEmpty()) {
                    //Return the inflated childView 
                   	v = (TextView) inflater.inflate(R.layout.child_row, parent, false);
                   	v.setPadding(level*padding, 0, 0, 0);
                   	parent.addView(v);
                } else {
                	final LinearLayout linlay = (LinearLayout) inflater.inflate(R.layout.group_row, parent, false);
			   		// The index counts within this list only, so a container tag is unique only
			   		// inside the parent being searched.
			   		linlay.setTag("container-"+level+"-"+index);
			        v = (TextView) linlay.findViewById(R.id.groupname);
			        if(level >0) {
			        	v.setPadding(padding, 0, 0, 0);
			        	v.setTextSize(13);
			        }
			        parent.addView(linlay);
                }
        		v.setText(prestazione.getDescrizione().toUpperCase(this.context.getResources().getConfiguration().locale));
                v.setTag(level+"-"+index);
                v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The item index comes back from the tag, e.g. "1-3" gives
						// listaPrestazioni.get(3).
						final int i =  Integer.valueOf(((String)v.getTag()).split("-")[1]);
						final CitrusPrestazioneDDR tmp = listaPrestazioni.get(i);
						// The selected state marks a row that is currently expanded.
						if(v.isSelected() && !tmp.getDettagliPrestazione().isEmpty()) {
							final LinearLayout lin = ((LinearLayout)parent.findViewWithTag("container-"+Integer.valueOf(((String)v.getTag()).split("-")[0])+"-"+Integer.valueOf(((String)v.getTag()).split("-")[1])));
			   			 	// Keeps only the container's first child and drops the nested rows
			   			 	// added on expansion.
			   			 	lin.removeViews(1, lin.getChildCount()-1);
			   			 	v.setSelected(false);
			   			 	((TextView)v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_expand, 0, 0, 0);
						} else if(!tmp.getDettagliPrestazione().isEmpty()){
							v.setSelected(true);
							((TextView)v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_collapse, 0, 0, 0);
							final DDRExpandList ddrExList = new DDRExpandList(context, fragment, scroller);
							// The children are built one level deeper inside this row's own
							// container, found by its tag.
							ddrExList.createViewForPrestazioni(tmp.getDettagliPrestazione(), Integer.valueOf(((String)v.getTag()).split("-")[0])+1, ((ViewGroup)parent.findViewWithTag("container-"+Integer.valueOf(((String)v.getTag()).split("-")[0])+"-"+Integer.valueOf(((String)v.getTag()).split("-")[1]))));
						} else {
							// A row with no details is a final choice and is handed to the
							// fragment.
							fragment.abilitaPrestazioni(tmp);	
						}
					}
				});
                index++;
            }            
            created = true;
        }
        return created;
	}

}
