package it.melvaro.claim.mobile.item;

import java.io.Serializable;

/**
 * One attached document photo: its JPEG bytes, the document type and its index, as sent by
 * DataSourceDDR.
 */
public class ImageItem implements Serializable {

	/**
	 * Fixed, so serialized items still read back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The whole photo is held in memory and serialized with the item.
	 */
	private byte[] image;
	private int type;
	private int index;

	public byte[] getImage() {
		return image;
	}
	public void setImage(byte[] image) {
		this.image = image;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

}
