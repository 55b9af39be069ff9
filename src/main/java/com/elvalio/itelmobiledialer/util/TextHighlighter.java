package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter
{
	private static String reqSym[] = new String[]{"\\","[","]","(",")","*",".","$","?"};
	/**
	 * GRAY until configure is called.
	 */
	private static int highlightColor = Color.GRAY;

	public static void configure(final Context context, final int colorId){
		highlightColor = ContextCompat.getColor(context, colorId);
	}

	/**
	 * The lowercased search text quoted, so that it matches literally, except that the first "+"
	 * is optional.
	 */
	private static Pattern searchPattern(String textToMatchForHighlight) {
		return Pattern.compile(Pattern.quote(textToMatchForHighlight.toLowerCase()).replaceFirst("[+]","\\\\E[+]?\\\\Q"));
	}

	/**
	 * Case-insensitive, since both strings are lowercased. Null or empty match text returns the
	 * source without spans.
	 */
	public static SpannableString getHighlightedText( String sourceTextToBeHighlighted, String textToMatchForHighlight) {
		if (TextUtils.isEmpty(textToMatchForHighlight)) {
			return new SpannableString(sourceTextToBeHighlighted);
		}
		Matcher matcher = searchPattern(textToMatchForHighlight).matcher(sourceTextToBeHighlighted.toLowerCase());

		SpannableString highlightedText = new SpannableString(sourceTextToBeHighlighted);

		while (matcher.find()) {

			highlightedText.setSpan(new BackgroundColorSpan(highlightColor), matcher.start(),
					matcher.end(), 0);
		}

		return highlightedText;
	}

	/**
	 * The match text is matched literally, except that the first "+" becomes optional, so "+880"
	 * matches both "+880" and "880".
	 */
	public static SpannableString getHighlightedTextWithExtraSpace( String sourceTextToBeHighlighted, String textToMatchForHighlight)
	{
		if (TextUtils.isEmpty(textToMatchForHighlight)) {
			return new SpannableString(sourceTextToBeHighlighted);
		}
		Matcher matcher = searchPattern(textToMatchForHighlight).matcher(sourceTextToBeHighlighted.toLowerCase());

		// Eight &#160; entities append non-breaking spaces. Match offsets come from the raw
		// source, so they line up only while the HTML conversion keeps text positions.
		SpannableString highlightedText = new SpannableString(Html.fromHtml("<![CDATA[" + sourceTextToBeHighlighted + "]]> &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"));

		while (matcher.find()) {

			highlightedText.setSpan(new BackgroundColorSpan(highlightColor), matcher.start(),
					matcher.end(), 0);
		}

		return highlightedText;
	}
	
}
