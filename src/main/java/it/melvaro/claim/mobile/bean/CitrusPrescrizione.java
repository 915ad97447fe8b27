/*
 * Serializable holder for a medical prescription: number, date, doctor, diagnosis and an image
 * location. The image is kept as the Uri's string form and parsed back into an android.net.Uri on
 * each read, since Uri itself does not implement Serializable.
 */
package it.melvaro.claim.mobile.bean;

import android.net.Uri;

import it.melvaro.android.utils.AppCacheUtils;

import java.io.Serializable;
import java.util.Date;

public class CitrusPrescrizione implements Serializable {
	
	private static final long serialVersionUID = -4172442523543723752L;
	
	private String numeroPrescrizione;
	private Date dataPrescrizione;
	private String medico;
	private String diagnosi;
	private String imageUri;
	
	public String getNumeroPrescrizione() {
		return numeroPrescrizione;
	}
	public void setNumeroPrescrizione(String numeroPrescrizione) {
		this.numeroPrescrizione = numeroPrescrizione;
	}
	public Date getDataPrescrizione() {
		return dataPrescrizione;
	}
	public void setDataPrescrizione(Date dataPrescrizione) {
		this.dataPrescrizione = dataPrescrizione;
	}
	public String getMedico() {
		// Normalizes blank values: an empty string reads back as null, so callers need only a null
		// check. getDiagnosi applies the same rule.
		return (this.medico != null && this.medico.length() != 0)?this.medico:null;
	}
	public void setMedico(String medico) {
		this.medico = medico;
	}
	public String getDiagnosi() {
		return (this.diagnosi != null && this.diagnosi.length() != 0)?this.diagnosi:null;
	}
	public void setDiagnosi(String diagnosi) {
		this.diagnosi = diagnosi;
	}
    /**
     * Reads the image bytes through AppCacheUtils. When imageUri is null, null is returned, as
     * getImageUri does.
     */
    public byte[] getImageByteArray() {
        return imageUri == null?null:AppCacheUtils.getByteArray(Uri.parse(imageUri));
    }

	public Uri getImageUri() {
		// Each call parses a fresh Uri from the stored string, and returns null until setImagePath
		// has been called.
		return imageUri == null?null:Uri.parse(imageUri);
	}
	public void setImagePath(Uri fileUri) {
		// Stores only the string form. A null fileUri throws NullPointerException here.
		imageUri = fileUri.toString();
	}
	

}
