/*
 * Builds modal error and warning dialogs from Android string resource ids and shows them through
 * the activity's support fragment manager. Each method turns the ids into text, puts it in a
 * Bundle under a key the dialog class reads ("error", "error_list", "warning" or "warning_list"),
 * and then shows the dialog with a fragment tag.
 */
package it.melvaro.claim.mobile.utils;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogWarning;

import java.util.ArrayList;
import java.util.List;

public class MessageUtils {

	/**
	 * mostra un modale di errore
	 * 
	 * @param idStringResuorce
	 * @param act
	 */
	public static void createErrorView(int idStringResuorce,
			FragmentActivity act) {
		DialogError err = new DialogError();
		Bundle args = new Bundle();
		// The id is resolved to text here, so the dialog gets a ready string and not the resource
		// id.
		args.putString("error",
				act.getResources().getString(idStringResuorce));
		err.setArguments(args);
		err.show(act.getSupportFragmentManager(), "errorPic");
	}

	/**
	 * 
	 * mostra una modale di errore
	 * 
	 * @param listaError
	 *            lista di errori
	 * @param act
	 *            activity chiamante
	 */
	public static void createErrorView(List<Integer> listaError,
			FragmentActivity act) {

		DialogError err = new DialogError();
		Resources res = act.getResources();
		ArrayList<String> messages = new ArrayList<String>();
		Bundle args = new Bundle();

		// Ids are resolved in list order, so messages keep the caller's order; an empty list
		// yields an empty "error_list".
		for (int i = 0; i < listaError.size(); i++) {
			messages.add(res.getString(listaError.get(i)));
		}

		// The whole ArrayList goes under one key as a Serializable, so the dialog receives every
		// message at once.
		args.putSerializable("error_list", messages);
		err.setArguments(args);
		err.show(act.getSupportFragmentManager(), "errorPic");

	}

	public static void createWarningDialog(int idResourceMessage,
			AppCompatActivity activity) {
		// AppCompatActivity extends FragmentActivity, so the activity can be forwarded directly to
		// the single-message alert.
		createAlertView(idResourceMessage, activity);

	}
	
	/**
	 * 
	 * mostra un modale di alert
	 * @param idResourceMessage
	 * @param act
	 */
	public static void createAlertView(int idResourceMessage,
			FragmentActivity act) {
		DialogWarning err = new DialogWarning();
		Bundle args = new Bundle();
		args.putString("warning",
				act.getResources().getString(idResourceMessage));
		err.setArguments(args);
		err.show(act.getSupportFragmentManager(), "warningMessage");
	}
	
	/**
	 * 
	 * mostra un modale di alert
	 * 
	 * @param listaError
	 *            lista di errori
	 * @param act
	 *            activity chiamante
	 */
	public static void createAlertView(List<Integer> listaError,
			FragmentActivity act) {

		DialogWarning err = new DialogWarning();
		Resources res = act.getResources();
		ArrayList<String> messages = new ArrayList<String>();
		Bundle args = new Bundle();

		// As in the error variant, each id becomes one message, in list order.
		for (int i = 0; i < listaError.size(); i++) {
			messages.add(res.getString(listaError.get(i)));
		}

		args.putSerializable("warning_list", messages);
		err.setArguments(args);
		err.show(act.getSupportFragmentManager(), "errorPic");

	}

}
