package it.melvaro.claim.mobile.activity.cercaMedico;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusMedico;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.datasource.DataSourceMedici;
import it.melvaro.claim.mobile.datasource.DataSourceSpecializzazioni;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.pic.PicAppuntamentoStruttura;

import java.util.ArrayList;
import java.util.List;

/**
 * Doctor choice within a structure (extra PicAppuntamentoStruttura.STR_SAN): first the structure's
 * specialisations, then the doctors of the chosen one; the chosen doctor goes back under
 * "medico_search".
 */
public class CercaSpecializzazioneActivity extends BaseActivity implements WebServiceConnector.EventDelegate {

	private CitrusStrutturaSanitaria struttura;
	private DataSourceSpecializzazioni specializzazioni;
	private DataSourceMedici medici;
	private LoaderDialog loader;
	private ListView lista;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cerca_specializzazione);
		struttura = (CitrusStrutturaSanitaria) getIntent().getSerializableExtra(PicAppuntamentoStruttura.STR_SAN);
		lista = (ListView) findViewById(R.id.lista_cerca_medico);
		((TextView) findViewById(R.id.titolo_cerca_medico)).setText(struttura.getDenRagioneSociale());
		specializzazioni = new DataSourceSpecializzazioni(this);
		mostraLoader();
		specializzazioni.call(struttura);
	}

	private void mostraLoader() {
		loader = new LoaderDialog(this);
		loader.setEventDelegate(this);
		loader.show();
	}

	@Override
	public void startRequest() {
	}

	@Override
	public void endSuccess() {
		if (medici == null) {
			final List<String> list = specializzazioni.getResponse();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loader.dismiss();
					mostraSpecializzazioni(list != null ? list : new ArrayList<String>());
				}
			});
		} else {
			final List<CitrusMedico> list = medici.getResponse();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loader.dismiss();
					mostraMedici(list != null ? list : new ArrayList<CitrusMedico>());
				}
			});
		}
	}

	private void mostraSpecializzazioni(final List<String> list) {
		lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				medici = new DataSourceMedici(CercaSpecializzazioneActivity.this);
				mostraLoader();
				medici.call(struttura, list.get(position));
			}
		});
	}

	private void mostraMedici(final List<CitrusMedico> list) {
		List<String> nomi = new ArrayList<String>();
		for (CitrusMedico medico : list) {
			nomi.add(medico.getDenCognome() + (medico.getDenNome() != null ? " " + medico.getDenNome() : ""));
		}
		lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nomi));
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				result.putExtra("medico_search", list.get(position));
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}

	@Override
	public void endWithError(String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loader.dismiss();
			}
		});
	}

	@Override
	public void cancel() {
		if (medici != null) {
			medici.cancel();
		} else {
			specializzazioni.cancel();
		}
	}
}
