/*
 * Finds codes in text with a caller-supplied regex and overlays each code with an image span whose
 * drawable has the same name. The characters themselves are not changed, only covered by spans.
 */
package com.hw.common.smail;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情代码（如"f000"）显示为同名drawable的图片
 */
public class ExpressionUtil {

	/**
	 * 把text中与regex匹配的表情代码替换为图片；没有同名图片的代码保留为文字
	 */
	public static SpannableString getExpressionString(Context context, String text, String regex) {
		SpannableString spannableString = new SpannableString(text);
		// Case-insensitive, so a lowercase code in the regex also matches its uppercase form in
		// the text.
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		dealExpression(context, spannableString, pattern);
		return spannableString;
	}

	private static void dealExpression(Context context, SpannableString spannableString, Pattern pattern) {
		Matcher matcher = pattern.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			// The key is lowered before the lookup, so "F012" looks up drawable f012;
			// getIdentifier returns 0 when no such drawable exists.
			int resId = context.getResources().getIdentifier(key.toLowerCase(), "drawable", context.getPackageName());
			if (resId != 0) {
				ImageSpan imageSpan = new ImageSpan(context, resId);
				// The span covers exactly the matched characters; the exclusive flags keep text
				// inserted at either edge out of the image span.
				spannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
