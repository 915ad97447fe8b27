/*
 * Saves one CitrusPicOnlinePrestazione as pic.xml in the activity's private files directory. It
 * can also read that file back as raw text, delete it, or rebuild a bean from an XML document with
 * a SAX handler. The constants are the element names shared by writer and reader. So createXml's
 * layout, a PIC_DATA root holding GENERIC, STRUTTURA, PRESTAZIONE and MEDICO blocks, is what
 * caricaDatiPicPrestazione expects: a block element must open before its leaf elements. The read,
 * write and parse methods report errors only by printing a stack trace, so callers get a partial
 * or empty result instead of an exception.
 */
package it.melvaro.android.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import it.melvaro.claim.mobile.bean.CitrusMedico;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusPrestazionePic;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class PicPrestazioneUtils {
	private static final String PIC_DATA  = "PIC_DATA"; 
	private static final String GENERIC = "GENERIC";
	private static final String DATE = "DATE";
	private static final String TIPO_PIC = "TIPO_PIC"; 
	private static final String STRUTTURA = "STRUTTURA"; 
	private static final String COD_NOMINATIVO = "COD_NOMINATIVO"; 
	private static final String DEN_RAGIONE_SOCIALE = "DEN_RAGIONE_SOCIALE"; 
	private static final String CODICE_SEDE = "CODICE_SEDE";
	private static final String DEN_INDIRIZZO = "DEN_INDIRIZZO"; 
	private static final String DEN_LOCALITA = "DEN_LOCALITA"; 
	private static final String DEN_PROVINCIA = "DEN_PROVINCIA"; 
	private static final String DEN_TELEFONO = "DEN_TELEFONO"; 
	private static final String COD_CAP = "COD_CAP"; 
	private static final String PRESTAZIONE = "PRESTAZIONE";
	private static final String COD_PRESTAZIONE = "COD_PRESTAZIONE"; 
	private static final String DESC_PRESTAZIONE = "DESC_PRESTAZIONE"; 
	private static final String DENOMINAZIONE_PRESTAZIONE = "DENOMINAZIONE_PRESTAZIONE"; 
	private static final String MEDICO = "MEDICO"; 
	private static final String MED_COGNOME = "MED_COGNOME"; 
	private static final String MED_NOME = "MED_NOME"; 
	private static final String MED_SPECIALIZZAZIONE = "MED_SPECIALIZZAZIONE"; 
	/**
	 * Used only by createXml to stamp the day of saving. The parser builds its own dd/MM/yyyy
	 * format with Locale.ENGLISH, and both read and write the same digits-only pattern.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
	
	/**
	 * Parses the document at filename into a fresh bean; SAXParser.parse(String, ...) treats that
	 * string as a URI. Any exception, such as a missing file or malformed XML, is printed. The
	 * bean is then returned with whatever fields were set before the failure, so failure shows up
	 * as an empty bean, not null.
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

				// The current block objects. Each is created when its block tag opens and is
				// attached to the result at once, so later leaf text fills the attached object. A
				// second block of the same kind replaces the first on the result.
				CitrusStrutturaSanitaria struttura;
				CitrusPrestazionePic prestazione;
				CitrusMedico medico;
				// Name of the leaf element whose text is being read, or null between leaves. Only
				// the listed leaf names set it, so text directly inside PIC_DATA, GENERIC or a
				// block tag is dropped.
				private String currentElement;
				private StringBuilder buffer = new StringBuilder();
				
				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes) throws SAXException {
					// Every start tag clears the buffer, so text from the previous leaf never
					// leaks into the next one. Tag matching uses equalsIgnoreCase, so <struttura>
					// and <STRUTTURA> are both accepted.
					buffer.setLength(0);
					if (qName.equalsIgnoreCase(STRUTTURA)) {
						struttura = new CitrusStrutturaSanitaria();
						picOnlinePrestazione.setStruttura(struttura);
					}
					if (qName.equalsIgnoreCase(PRESTAZIONE)) {
						prestazione = new CitrusPrestazionePic();
						picOnlinePrestazione.setPrestazione(prestazione);
					}
					if(qName.equalsIgnoreCase(MEDICO)){
						medico = new CitrusMedico();
						 picOnlinePrestazione.setMedico(medico);
					}
					
					if(qName.equalsIgnoreCase(GENERIC)){
					 }
					
					// Each leaf tag records its own name; only a recorded name lets characters()
					// store text.
					if(qName.equalsIgnoreCase(COD_NOMINATIVO)){
					    currentElement  = COD_NOMINATIVO; 
				    }
					
					if(qName.equalsIgnoreCase(DEN_RAGIONE_SOCIALE)){
						currentElement  = DEN_RAGIONE_SOCIALE;
				    }
					
					if(qName.equalsIgnoreCase(CODICE_SEDE)){
						currentElement  = CODICE_SEDE;
				    }
					
					if(qName.equalsIgnoreCase(DEN_INDIRIZZO)){
						currentElement  = DEN_INDIRIZZO;
				    }
					
					if(qName.equalsIgnoreCase(DEN_LOCALITA)){
						currentElement  = DEN_LOCALITA;
				    }
					
					if(qName.equalsIgnoreCase(DEN_PROVINCIA)){
						currentElement  = DEN_PROVINCIA;
				    }
					
					if(qName.equalsIgnoreCase(DEN_TELEFONO)){
						currentElement  = DEN_TELEFONO;
				    }
					
					
					
					if(qName.equalsIgnoreCase(COD_CAP)){
						currentElement  = COD_CAP;
				    }
					
					if(qName.equalsIgnoreCase(COD_PRESTAZIONE)){
						currentElement  = COD_PRESTAZIONE;
				    }
					
					if(qName.equalsIgnoreCase(DESC_PRESTAZIONE)){
						currentElement  = DESC_PRESTAZIONE;
				    }
					
					if(qName.equalsIgnoreCase(DENOMINAZIONE_PRESTAZIONE)){
						currentElement  = DENOMINAZIONE_PRESTAZIONE;
				    }
					
					if(qName.equalsIgnoreCase(MED_COGNOME)){
						currentElement  = MED_COGNOME;
				    }
					
					if(qName.equalsIgnoreCase(MED_NOME)){
						currentElement  = MED_NOME;
				    }
					
					if(qName.equalsIgnoreCase(MED_SPECIALIZZAZIONE)){
						currentElement  = MED_SPECIALIZZAZIONE;
				    }
					
					if(qName.equalsIgnoreCase(TIPO_PIC)){
						currentElement  = TIPO_PIC;
				    }
					
					if(qName.equalsIgnoreCase(DATE)){
						currentElement  =DATE;
				    }
					
					
				}

				public void endElement(String uri, String localName, String qName)
						throws SAXException {
					// Any closing tag ends text collection, whether or not it closes the current
					// leaf.
					currentElement = null;
				}

				// SAX may split one text node across several calls; the chunks are collected in
				// buffer and the whole text so far is stored each time. Whitespace between tags
				// arrives with currentElement null and is ignored.
				public void characters(char[] ch, int start, int length)
						throws SAXException {
					if (currentElement != null) {
						buffer.append(ch, start, length);
						// Rewriting ch, start and length to span the whole buffer lets each setter
						// below take the full text. For a value delivered as "Via " then "Roma 1",
						// the setter is called first with "Via " and then with "Via Roma 1", and
						// the last call wins.
						ch = buffer.toString().toCharArray();
						start = 0;
						length = ch.length;
					}
					// Leaf values under STRUTTURA need the struttura created by an earlier
					// STRUTTURA start tag; the same holds for the PRESTAZIONE and MEDICO leaves
					// below.
					if(COD_NOMINATIVO.equalsIgnoreCase(currentElement)){
						struttura.setCodNominativo(new String(ch,start,length));
					}
					if(DEN_RAGIONE_SOCIALE.equalsIgnoreCase(currentElement)){
						struttura.setDenRagioneSociale(new String(ch,start,length));
					}
					if(CODICE_SEDE.equalsIgnoreCase(currentElement)){
						struttura.setCodiceSede(new String(ch,start,length));
					}

					if(DEN_INDIRIZZO.equalsIgnoreCase(currentElement)){
						struttura.setDenIndirizzo(new String(ch,start,length));
					}
					
					if(DEN_LOCALITA.equalsIgnoreCase(currentElement)){
						struttura.setDenLocalita(new String(ch,start,length));
					}
					
					if(DEN_PROVINCIA.equalsIgnoreCase(currentElement)){
						struttura.setDenProvincia(new String(ch,start,length));
					}

					if(DEN_TELEFONO.equalsIgnoreCase(currentElement)){
						struttura.setDenTelefono(new String(ch,start,length));
					}

					if(COD_CAP.equalsIgnoreCase(currentElement)){
						struttura.setCodCap(new String(ch,start,length));
					}
					if(COD_PRESTAZIONE.equalsIgnoreCase(currentElement)){
						prestazione.setCodPrestazione(new String(ch,start,length));
					}
					if(DESC_PRESTAZIONE.equalsIgnoreCase(currentElement)){
						prestazione.setDescPrestazione(new String(ch,start,length));
					}
					if(DENOMINAZIONE_PRESTAZIONE.equalsIgnoreCase(currentElement)){
						prestazione.setDenominazionePrestazione(new String(ch,start,length));
					}
					if(MED_COGNOME.equalsIgnoreCase(currentElement)){
						medico.setDenCognome(new String(ch,start,length));
					}
					if(MED_NOME.equalsIgnoreCase(currentElement)){
						medico.setDenNome(new String(ch,start,length));
					}
					if(MED_SPECIALIZZAZIONE.equalsIgnoreCase(currentElement)){
						medico.setSpecializzazione(new String(ch,start,length));
					}
					if(TIPO_PIC.equalsIgnoreCase(currentElement)){
						// TIPO_PIC and DATE are set directly on the result bean, so they need no
						// enclosing block.
						picOnlinePrestazione.setTipoPic((new String(ch,start,length)));
					}
					if(DATE.equalsIgnoreCase(currentElement)){
						try {
							// Parsed with dd/MM/yyyy on every chunk. If the date arrives split,
							// the first partial chunk can fail and print a ParseException before
							// the full text parses and sets the date. Text that never parses
							// leaves dataSelezione as the bean had it.
							picOnlinePrestazione.setDataSelezione(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(new String(ch,start,length)));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					
				}
			};
			// Parsing is synchronous: all handler callbacks have run by the time this returns.
			sp.parse(filename, myDefaultHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return picOnlinePrestazione;
	}
	
	/**
	 * Writes the bean to pic.xml, replacing any earlier copy. getStruttura() and getPrestazione()
	 * must be non-null. getMedico() may be null, in which case the three MEDICO leaves are written
	 * as empty elements.
	 */
	public static void createXml(Activity activity, CitrusPicOnlinePrestazione citrusPicOnlinePrestazione){
		
		String filename = "pic.xml";
		FileOutputStream fos = null;
		File dir = activity.getFilesDir();
		File file = new File(dir, filename);
		// The delete comes first because the file is then opened in append mode. Without it, a
		// second save would add another XML document after the first one in the same file.
		@SuppressWarnings("unused")
		boolean deleted = file.delete();
		
		try {
			fos = activity.openFileOutput(filename, Context.MODE_APPEND);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fos, "UTF-8");
			// Declares UTF-8 with standalone set to true; readXml decodes with the same charset.
			serializer.startDocument(null, true);
			// Indentation puts whitespace between tags. The parser's handler ignores it, because
			// no leaf is open at those points.
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",
					true);
			serializer.startTag(null, PIC_DATA); 
			serializer.startTag(null, GENERIC);
			serializer.startTag(null, DATE);
			// Stores the day of saving, formatted as dd/MM/yyyy, not any date held by the bean.
			serializer.text(DATE_FORMAT.format(new Date()));
			serializer.endTag(null, DATE);
			serializer.startTag(null, TIPO_PIC);
			// An empty element reads back as unset: the parser gets no text for it, so the
			// matching setter is never called.
			serializer.text(textOrEmpty(citrusPicOnlinePrestazione.getTipoPic()));
			serializer.endTag(null, TIPO_PIC);
			serializer.endTag(null, GENERIC);
			
			serializer.startTag(null, STRUTTURA);
			serializer.startTag(null, COD_NOMINATIVO);
			serializer.text(citrusPicOnlinePrestazione.getStruttura().getCodNominativo());
			serializer.endTag(null, COD_NOMINATIVO);
			serializer.startTag(null, DEN_RAGIONE_SOCIALE);
			serializer.text(citrusPicOnlinePrestazione.getStruttura().getDenRagioneSociale());
			serializer.endTag(null,DEN_RAGIONE_SOCIALE);
			serializer.startTag(null,CODICE_SEDE);
			serializer.text(citrusPicOnlinePrestazione.getStruttura().getCodiceSede());
			serializer.endTag(null, CODICE_SEDE);
			serializer.startTag(null, DEN_INDIRIZZO);
			serializer.text(citrusPicOnlinePrestazione.getStruttura().getDenIndirizzo());
			serializer.endTag(null, DEN_INDIRIZZO);
			serializer.startTag(null, DEN_LOCALITA);
			// Codice nominativo, ragione sociale, codice sede and indirizzo are passed straight
			// to text(); the other fields are written as empty text when null.
			if(citrusPicOnlinePrestazione.getStruttura().getDenLocalita()!=null){
				serializer.text(citrusPicOnlinePrestazione.getStruttura().getDenLocalita());
			}else{
				serializer.text("");
			}
			serializer.endTag(null, DEN_LOCALITA);
			serializer.startTag(null, DEN_PROVINCIA);
			serializer.text(textOrEmpty(citrusPicOnlinePrestazione.getStruttura().getDenProvincia()));
			serializer.endTag(null, DEN_PROVINCIA);
			serializer.startTag(null, DEN_TELEFONO);
			if(citrusPicOnlinePrestazione.getStruttura().getDenTelefono()!=null){
				serializer.text(citrusPicOnlinePrestazione.getStruttura().getDenTelefono());
			}else{
				serializer.text("");
			}
			serializer.endTag(null, DEN_TELEFONO);
			serializer.startTag(null, COD_CAP);
			if(citrusPicOnlinePrestazione.getStruttura().getCodCap()!=null){
				serializer.text(citrusPicOnlinePrestazione.getStruttura().getCodCap());
			}else{
				serializer.text("");
			}
			serializer.endTag(null, COD_CAP);
		
			serializer.endTag(null, STRUTTURA);
			serializer.startTag(null, PRESTAZIONE);
			serializer.startTag(null, COD_PRESTAZIONE);
			serializer.text(textOrEmpty(citrusPicOnlinePrestazione.getPrestazione().getCodPrestazione()));
			serializer.endTag(null, COD_PRESTAZIONE);
			serializer.startTag(null, DESC_PRESTAZIONE);
			
			serializer.text(textOrEmpty(citrusPicOnlinePrestazione.getPrestazione().getDescPrestazione()));
			serializer.endTag(null,DESC_PRESTAZIONE);
			serializer.startTag(null, DENOMINAZIONE_PRESTAZIONE);
			
			serializer.text(textOrEmpty(citrusPicOnlinePrestazione.getPrestazione().getDenominazionePrestazione()));
			serializer.endTag(null,DENOMINAZIONE_PRESTAZIONE);
			serializer.endTag(null, PRESTAZIONE);
			
			serializer.startTag(null, MEDICO);
			
			serializer.startTag(null, MED_COGNOME);
			// Each MEDICO leaf checks the medico itself as well as the field, since the whole
			// medico may be absent.
			if(citrusPicOnlinePrestazione.getMedico()!=null && citrusPicOnlinePrestazione.getMedico().getDenCognome()!=null){
				serializer.text(citrusPicOnlinePrestazione.getMedico().getDenCognome());
			}else{
				serializer.text("");
			}
		    
			serializer.endTag(null, MED_COGNOME);
			serializer.startTag(null, MED_NOME);
			
			if(citrusPicOnlinePrestazione.getMedico()!=null && citrusPicOnlinePrestazione.getMedico().getDenNome()!=null){
				serializer.text(citrusPicOnlinePrestazione.getMedico().getDenNome());
			}else{
				serializer.text("");
			}
			serializer.endTag(null, MED_NOME);
			serializer.startTag(null, MED_SPECIALIZZAZIONE);
			
			if(citrusPicOnlinePrestazione.getMedico()!=null && citrusPicOnlinePrestazione.getMedico().getSpecializzazione()!=null){
				serializer.text(citrusPicOnlinePrestazione.getMedico().getSpecializzazione());
			}else{
				serializer.text("");
			}
			serializer.endTag(null, MED_SPECIALIZZAZIONE);
			
			
			serializer.endTag(null, MEDICO);
			
			// PIC_DATA is never closed explicitly; endDocument() closes it along with any other
			// open tag. flush() then pushes buffered output to fos before it is closed.
			serializer.endDocument();	
			serializer.flush();
			fos.close();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Maps null to "" so serializer.text() always gets a string; non-null values pass unchanged.
	 */
	private static String textOrEmpty(String value) {
		return value != null ? value : "";
	}
	
	/**
	 * Returns the full contents of pic.xml as a string, or "" when the file cannot be opened. An
	 * empty result therefore does not tell a missing file from an empty one. A read error midway
	 * returns the characters read so far.
	 */
	public static String readXml(Activity activity){
		
		FileInputStream fin = null;
		String filename = "pic.xml";
	
		String temp="";
		try {
			fin = activity.openFileInput(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return temp;
		}
		try {
			int c;
			// UTF-8 matches the encoding createXml writes. Each read() yields one UTF-16 unit, so
			// characters outside the BMP are rebuilt from their two units.
			InputStreamReader reader = new InputStreamReader(fin, "UTF-8");
			while( (c = reader.read()) != -1){
				// The file is decoded as UTF-8, one char at a time. Concatenating in a loop
				// costs quadratic time in the file size.
				temp = temp + Character.toString((char)c);
			}
			
			fin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Deletes pic.xml and returns File.delete()'s result: true if it was removed, false if it did
	 * not exist or could not be removed.
	 */
	public static boolean removeFileXml(Activity activity){
		String filename = "pic.xml";
		File dir = activity.getFilesDir();
		File file = new File(dir, filename);
		return file.delete();
		
		
	}

}
