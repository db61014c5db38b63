/*
 * TextView that shows either its full text or a trimmed copy and switches between them on each
 * click. setText keeps the full text, builds the trimmed copy and renders. setTrimLength rebuilds
 * the trimmed copy from the kept text. Both render through updateText, which calls the superclass
 * setText so that this override does not overwrite the kept text.
 */
package com.ixrivik.objects;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.res.StyleableRes;

public class ExpandableTextView extends AppCompatTextView
{

	private int trimLength;

	private CharSequence originalText;

	private CharSequence collapsedText;

	private BufferType bufferType;

	/**
	 * While this flag is true, getDisplayableText returns the trimmed copy. It starts true, so the
	 * trimmed text shows first.
	 */
	private boolean expanded = true;

	private CharSequence getDisplayableText()
	{
		return expanded ? collapsedText : originalText;
	}

	public ExpandableTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ExpandableTextView);
		// trimLength is 120 when the attribute is absent.
		// The text the layout set during super was trimmed at 0, so it is trimmed again here.
		setTrimLength(typedArray.getInt(StyleableRes.ExpandableTextView_trimLength, 120));
		typedArray.recycle();

		setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view)
				{
					ExpandableTextView.this.expanded = !ExpandableTextView.this.expanded;
					ExpandableTextView.this.updateText();
					ExpandableTextView.this.requestFocusFromTouch();
				}

			});
	}

	/**
	 * Reads originalText rather than the argument, so callers must set that field first. With
	 * trimLength 120 and a 200-character text, it keeps the first 121 characters and appends "
	 * (.....) ". A text of 120 characters or fewer, or null, is returned as it is.
	 */
	private CharSequence buildTrimmedText(CharSequence charSequence)
	{
		if (originalText != null && originalText.length() > trimLength)
		{
			return new SpannableStringBuilder(originalText, 0, trimLength + 1).append(" (.....) ");
		} else
		{
			return originalText;
		}
	}

	private void updateText()
	{
		super.setText(getDisplayableText(), bufferType);
	}

	public CharSequence getOriginalText()
	{
		return originalText;
	}

	public int getTrimLength()
	{
		return trimLength;
	}

	@Override
	public void setText(CharSequence charSequence, BufferType bufferType)
	{
		originalText = charSequence;
		collapsedText = buildTrimmedText(charSequence);
		this.bufferType = bufferType;
		updateText();
	}

	public void setTrimLength(int trimLength)
	{
		this.trimLength = trimLength;
		collapsedText = buildTrimmedText(originalText);
		updateText();
	}
}
