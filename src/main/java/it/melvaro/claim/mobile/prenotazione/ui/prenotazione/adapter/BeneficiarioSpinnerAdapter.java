/*
 * Feeds a list of Nominativo entries into an Android spinner, showing each one as its name
 * followed by its surname. The closed view and the drop-down rows both go through getRow. getRow
 * lets ArrayAdapter inflate or reuse a row from the given layout resource, then overwrites that
 * row's text.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.rey.material.widget.TextView;

import it.melvaro.claim.mobile.prenotazione.model.Nominativo;

import java.util.List;

public class BeneficiarioSpinnerAdapter extends ArrayAdapter<Nominativo> {

    /**
     * getCount, getItem and getRow all index this same list that was passed to the constructor.
     */
    private List<Nominativo> beneficiari;

    public BeneficiarioSpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Nominativo> beneficiari) {
        super(context, resource, beneficiari);
        this.beneficiari = beneficiari;
    }

    @Override
    public int getCount() {
        return this.beneficiari.size();
    }

    @Nullable
    @Override
    public Nominativo getItem(int position) {
        return this.beneficiari.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    private TextView getRow(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The layout resource passed to the constructor must inflate to this TextView class, or
        // the cast throws ClassCastException.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        Nominativo beneficiario = this.beneficiari.get(position);
        // For example, name "Anna" and surname "Rossi" give the row text "Anna Rossi"; a null part
        // is printed as "null".
        textView.setText(String.format("%s %s", beneficiario.getName(), beneficiario.getSurname()));
        return textView;
    }
}
