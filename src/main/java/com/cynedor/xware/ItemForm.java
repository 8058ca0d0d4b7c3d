package com.cynedor.xware;

import com.codename1.ui.Form;
import com.codename1.ui.layouts.BorderLayout;

/**
 * The screen of one book: holds the book's row and its cover for TemplateRenderer to render.
 */
public class ItemForm extends Form {

	private String[] values;
	private byte[] image;

	/**
	 * @param values the book's row, as name, value pairs
	 * @param image the cover's bytes, or null when the book has none
	 */
	public ItemForm(String title, String[] values, byte[] image) {
		super(title, new BorderLayout());
		this.values = values;
		this.image = image;
	}

	public String[] getValues() {
		return values;
	}

	public byte[] getImage() {
		return image;
	}
}
