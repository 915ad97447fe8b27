/*
 * Pulls fields out of text blocks recognized by Google Mobile Vision on a prescription, using
 * Levenshtein distance to tolerate OCR errors. readPrescrizione keeps each line that is not close
 * to the header words, and readQuesito rebuilds visual rows from block positions, then searches
 * them for the diagnostic question, the doctor's name and the date. The public label constants are
 * both the text searched for and the keys of the returned map.
 */
package it.melvaro.claim.mobile.barcode.camera;

import android.util.Log;

import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class OCRUtils {
    private static final String TAG = "OCRUtils";

    public static String QUESITO_DIAGNOSTICO = "QUESITO DIAGNOSTICO";
    public static String COGNOME_NOME_MEDICO = "COGNOME E NOME DEL MEDICO";
    public static String DATA_RICETTA = "DATA";

    private static final Pattern LTRIM = Pattern.compile("^\\s+");
    /**
     * Removes leading whitespace only; trailing whitespace stays.
     */
    public static String ltrim(String s) {
        return LTRIM.matcher(s).replaceAll("");
    }


    public static ArrayList<String> readPrescrizione(ArrayList<TextBlock> text)
    {
        ArrayList<String> result = new ArrayList<>();

        for (TextBlock textBlock: text ) {
            // Splits each block on line breaks; empty lines produce no tokens.
            StringTokenizer st1 = new StringTokenizer(textBlock.getValue(), "\r\n");
            while (st1.hasMoreTokens()) {
                String riga = st1.nextToken();
                // A line is kept only if it is more than 4 edits from "PRESCRIZIONE" and more than
                // 1 from both "QTA" and "NOTA". Example: "PRESCRIZI0NE" (distance 1) and "NOTE"
                // (distance 1) are dropped.
                if (StringUtils.getLevenshteinDistance(riga,"PRESCRIZIONE")>4) {
                    if (StringUtils.getLevenshteinDistance(riga,"QTA")>1) {
                        if (StringUtils.getLevenshteinDistance(riga,"NOTA")>1) {
                            result.add(riga);
                        }
                    }
                }
            }
        }
        return result;

    }

    /**
     * Slides a window of textLength characters along text and returns the first start index whose
     * window is fewer than distance edits from searchText, or -1; text no longer than the window
     * returns -1.
     */
    private static int searchLevenshtein (String text, String searchText,int textLength,int distance) {
        int iPos;
        iPos = -1;
        for (int i = 0; i < (text.length() - textLength); i++) {
            String testo = text.substring(i, i + textLength);
            if (StringUtils.getLevenshteinDistance(testo, searchText) < distance) {
                iPos = i;
                break;
            }
        }
        return iPos;
    }

    public static HashMap<String, Object> readQuesito(ArrayList<TextBlock> text)
    {
        HashMap<String, Object> result = new HashMap<>();

        // Rows indexed from the top of the text; lines falling at row 50 or beyond are dropped.
        String[] paragrafo =  new String[50];
        try {

            // firstTop ends as the smallest top of all blocks; line height comes from the first
            // block alone.
            int firstTop = 999999;
            float heightLine = -1;

            for (TextBlock textBlock : text) {
                int numLines = textBlock.getComponents().size();
                if (heightLine == -1) {
                    // Integer division of box height by line count: a block 90 pixels tall with 3
                    // lines gives 30. A block with no lines throws ArithmeticException, caught
                    // below, leaving the map empty.
                    heightLine = textBlock.getBoundingBox().height() / numLines;
                }
                if (textBlock.getBoundingBox().top < firstTop) {
                    firstTop = textBlock.getBoundingBox().top;
                }
            }

            for (TextBlock textBlock : text) {
                // Row of the block's first line: top 160, firstTop 100 and heightLine 30 give
                // round(60/30) = 2.
                int numLine =  Math.round( (((float) textBlock.getBoundingBox().top - (float) firstTop) / heightLine));
                for ( Text line : textBlock.getComponents() ) {
                    Log.d ("OCR: riga: "+ numLine + " ",line.getValue());
                    if (numLine < paragrafo.length) {
                        if (paragrafo[numLine]!=null) {
                            // Lines landing on the same row from different blocks are joined with
                            // a space, in block order.
                            paragrafo[numLine] = paragrafo[numLine] + " " + line.getValue();
                        }
                        else {
                            paragrafo[numLine] = line.getValue();
                        }
                        // Each further line of the block goes to the next row.
                        numLine++;
                    }
                }
            }

            for (String riga : paragrafo) {
                if (riga!=null) {
                    Log.d ("OCR: paragrafo: ",riga);
                    // "QUESITO DIAGNOSTICO" has 19 characters, so a 21-character window matches
                    // with up to 2 edits. Example: "QUESITO DIAGNOSTICO: febbre" matches at 0 with
                    // distance 2, and substring(21) yields "febbre".
                    int iPos = searchLevenshtein (riga,QUESITO_DIAGNOSTICO,21,3);
                    if (iPos>=0) {
                        // A later row that also matches overwrites the earlier value, as with the
                        // other keys.
                        result.put(QUESITO_DIAGNOSTICO, riga.substring(21+iPos));
                    }
                    iPos = searchLevenshtein (riga,COGNOME_NOME_MEDICO,26,4);
                    if (iPos>=0) {
                        // The 25-character label is searched with a 26-character window; the text
                        // after the match has colons removed and leading spaces trimmed.
                        String medico = riga.substring(27+iPos);
                        medico = ltrim(medico.replaceAll(":", ""));
                        result.put(COGNOME_NOME_MEDICO, medico);
                    }
                    // Window equals the label length and distance must be below 1, so only an
                    // exact "DATA" matches.
                    iPos = searchLevenshtein (riga,DATA_RICETTA,4,1);
                    if (iPos>=0) {
                        Date data;
                        // Requires 15 characters from the match; the substring below stops at the
                        // end of the line when it is one short of 16.
                        if (riga.length() >= iPos+4+11) {
                            try {
                                // Reads up to 11 characters starting one past the label, trims
                                // them and parses them as dd/MM/yyyy.
                                String dataString = riga.substring(iPos+5, Math.min(iPos + 5 + 11, riga.length())).trim();
                                DateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
                                data = format.parse(dataString);
                                result.put(DATA_RICETTA, data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }

        }
        catch (Exception e) {
            // Any failure returns whatever fields were found before it.
            e.printStackTrace();
        }
        return result;

    }

}
