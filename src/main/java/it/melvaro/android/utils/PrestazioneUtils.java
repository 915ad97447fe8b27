/*
 * Holds two SAX loaders. caricaPrestazioni turns an XML asset into a list of CitrusPrestazione,
 * one per prestazione element. caricaDatiPicPrestazione fills only the struttura's ragione sociale
 * from a DESCRIZIONE element in a document at a URI. Element names match case-insensitively. Both
 * print parse and I/O errors and return what was built so far instead of throwing.
 */
package it.melvaro.android.utils;

import android.content.res.AssetManager;

import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusPrestazione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PrestazioneUtils {
	
	private static final String PRESTAZIONE = "prestazione";
	private static final String CODICE = "CODICE";
	private static final String DESCRIZIONE = "DESCRIZIONE";
 private static final String DESCRIZIONE_STR="DESCRIZIONE";
	private static final String STRUTTURA = "STRUTTURA";
	
	/**
	 * Opens fileName through the AssetManager, so it is a path inside the app's assets. The list
	 * keeps document order; it is empty when the file has no prestazione element or cannot be
	 * opened.
	 */
	public static List<CitrusPrestazione> caricaPrestazioni(AssetManager asset, String fileName) {
		final List<CitrusPrestazione> prestazioniList = new ArrayList<CitrusPrestazione>();
		try {
			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;

			sp = spf.newSAXParser();

			/* Create a new ContentHandler and apply it to the parser */
			DefaultHandler myDefaultHandler = new DefaultHandler() {

				// The prestazione most recently added to the list. CODICE and DESCRIZIONE text
				// lands on it, so those tags must follow a prestazione start tag.
				CitrusPrestazione prestazione;
				private StringBuilder testo = new StringBuilder();
				private String currentElement;
				
				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes) throws SAXException {
					// Cleared on every start tag so one field's text is not carried into the next.
					testo.setLength(0);
					if (qName.equalsIgnoreCase(PRESTAZIONE)) {
						prestazione = new CitrusPrestazione();
						prestazioniList.add(prestazione);
					}
					
					if(qName.equalsIgnoreCase(CODICE)){
					    currentElement  = CODICE; 
				    }
					
					if(qName.equalsIgnoreCase(DESCRIZIONE)){
						currentElement  = DESCRIZIONE;
				    }
					
				}

				public void endElement(String uri, String localName, String qName)
						throws SAXException {
					// Any closing tag stops collection, so whitespace after a leaf is not appended
					// to it.
					currentElement = null;
				}

				// All text chunks up to the closing tag are joined.
				public void characters(char[] ch, int start, int length)
						throws SAXException {
					if(CODICE.equalsIgnoreCase(currentElement)){
						testo.append(ch,start,length);
						prestazione.setCodice(testo.toString());
					}else if(DESCRIZIONE.equalsIgnoreCase(currentElement)){
						testo.append(ch,start,length);
						prestazione.setDescrizione(testo.toString());
					}
				}
			};
			sp.parse(asset.open(fileName), myDefaultHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prestazioniList;
	}
	
	/**
	 * Reads far less than the method of the same name in PicPrestazioneUtils: only a DESCRIZIONE
	 * text, stored as the struttura's ragione sociale. Nothing else is set on the result.
	 */
	public static CitrusPicOnlinePrestazione caricaDatiPicPrestazione(String filename) {
		final CitrusPicOnlinePrestazione picOnlinePrestazione = new CitrusPicOnlinePrestazione();
		try {
			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;

			sp = spf.newSAXParser();

			/* Create a new ContentHandler and apply it to the parser */
			DefaultHandler myDefaultHandler = new DefaultHandler() {

				CitrusStrutturaSanitaria struttura;
				private String currentElement;
				
				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes) throws SAXException {
					if (qName.equalsIgnoreCase(STRUTTURA)) {
						struttura = new CitrusStrutturaSanitaria();
						picOnlinePrestazione.setStruttura(struttura);
					}
					
					if(qName.equalsIgnoreCase(DESCRIZIONE_STR)){
						// DESCRIZIONE_STR and DESCRIZIONE hold the same text, so this matches the
						// tag that characters() checks for.
						currentElement  = DESCRIZIONE;
				    }
					
				}

				public void endElement(String uri, String localName, String qName)
						throws SAXException {
				}

				public void characters(char[] ch, int start, int length)
						throws SAXException {
					// A DESCRIZIONE needs an earlier STRUTTURA start tag to have created the
					// struttura it writes to.
					if(DESCRIZIONE.equalsIgnoreCase(currentElement)){
						struttura.setDenRagioneSociale(new String(ch,start,length));
					}
					// Cleared after the first characters call, so only the first text chunk of a
					// DESCRIZIONE is stored and later chunks are ignored.
					currentElement = null;
				}
			};
			sp.parse(filename, myDefaultHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return picOnlinePrestazione;
	}

}
