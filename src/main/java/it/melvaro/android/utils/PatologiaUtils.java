/*
 * Loads CitrusPatologia entries from the prescrizioni.xml asset with a SAX handler and returns
 * them sorted by PatologieComparator. Each prescrizione element starts a new entry, which its
 * codice, descrizione and alias children fill in. Each semicolon-separated alias also becomes an
 * extra entry that shares the code. If parsing fails, the error is printed, and whatever entries
 * were built so far are still sorted and returned.
 */
package it.melvaro.android.utils;

import android.content.res.AssetManager;

import it.melvaro.android.utils.comparator.PatologieComparator;
import it.melvaro.claim.mobile.bean.CitrusPatologia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PatologiaUtils {

	private static final String PRESCRIZIONE="prescrizione";
	private static final String CODICE="codice";
	private static final String DESCRIZIONE="descrizione";
	private static final String ALIAS="alias";

	public static List<CitrusPatologia> caricaPrescrizioni(AssetManager am)
	{
		final List<CitrusPatologia> patologiaList = new ArrayList<CitrusPatologia>();

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			DefaultHandler handler = new DefaultHandler() {
		
				private String currentElement;

				private StringBuilder testo = new StringBuilder();

				CitrusPatologia patologia;
				
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					// Each element starts with an empty buffer, so its value holds only text seen
					// since its own start tag.
					testo.setLength(0);

					if(qName.equalsIgnoreCase(PRESCRIZIONE)){
						patologia= new CitrusPatologia();
						patologiaList.add(patologia);
					} 
					if (qName.equalsIgnoreCase(CODICE)){
						currentElement= CODICE;
					}
					if (qName.equalsIgnoreCase(DESCRIZIONE)){
						currentElement= DESCRIZIONE;
					}
					if (qName.equalsIgnoreCase(ALIAS)){
						currentElement= ALIAS;
					}
				
				}
				
				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					char[] testoElemento = testo.toString().toCharArray();
					elabora(testoElemento, 0, testoElemento.length);
				}
				
				@Override
				public void characters(char ch[], int start, int length) throws SAXException {
					// characters() can deliver an element's text in several chunks; they are
					// collected here and used when the element ends.
					if (currentElement != null) {
						testo.append(ch, start, length);
					}
				}

				private void elabora(char ch[], int start, int length) {
					if(CODICE.equalsIgnoreCase(currentElement)){ 
						patologia.setCodPatologia  (new String(ch, start, length));
						patologia.setAliasPatologia(new String(ch, start, length));
					} else
					if (DESCRIZIONE.equalsIgnoreCase(currentElement)){
						patologia.setDescPatologia (new String(ch, start, length));
					} else
					if (ALIAS.equalsIgnoreCase(currentElement)){
						// Alias text such as "A;B" adds two extra entries, with descriptions A and
						// B, and each copies the code already set on the current entry. Because of
						// this, codice must come before alias within each prescrizione.
						String []dataAlias = new String(ch, start, length).split(";");
						for (int i=0; i < dataAlias.length; i ++){
							CitrusPatologia tmp= new CitrusPatologia();
							tmp.setDescPatologia  (dataAlias[i]);
							tmp.setCodPatologia(patologia.getCodPatologia());
							patologiaList.add(tmp);
						}
					}	
					// Clearing the marker stops characters() from buffering text outside the three
					// known fields, and it makes a parent's end tag do nothing here.
					currentElement = null;
				}

			};
			saxParser.parse(am.open("prescrizioni.xml"), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(patologiaList, new PatologieComparator());
		return patologiaList;
	}
	
}
