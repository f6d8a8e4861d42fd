/*
 * Fits a string into a TextView once the view has been laid out, either showing it whole with a
 * colored suffix or cutting it to a line budget and adding that suffix. A global layout listener
 * does the work, because the view's width and line count are only known after layout. The listener
 * then removes itself, so it runs only once.
 */
package com.jaltelor.imc.util.utils;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class TextViewUtil {

    public static void toggleEllipsize(Context context, TextView tv, int maxLine, String strEnd, String endstr, int endtextviewColor, boolean isExpand, int num) {
        // A null or empty string returns before any listener is registered, so the view keeps its
        // current text.
        if (TextUtils.isEmpty(strEnd))
            return;
        // These final copies let the anonymous listener capture the arguments.
        final TextView textView = tv;
        final int maxLines = maxLine;
        final Context contex = context;
        final String strEnd_fin = strEnd;
        final String endlogo = endstr;
        final int EndTextview_Color = endtextviewColor;
        final boolean isExpandflag = isExpand;

        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isExpandflag) {
                    textView.setText(strEnd_fin);
                    LogUtils.e("setText000000000000" + strEnd_fin);
                    int textviewcount = textView.getLineCount();
                    // The suffix is added only past two lines; this threshold is fixed and does
                    // not use maxLine.
                    if (textviewcount > 2) {
                        String nirvana = strEnd_fin + endlogo;
                        SpannableStringBuilder style = new SpannableStringBuilder(nirvana);
                        // The span covers just the suffix. For example, a 10-character text with a
                        // 4-character suffix colors positions 10 to 14.
                        style.setSpan(new ForegroundColorSpan(contex.getResources().getColor(EndTextview_Color)), nirvana.length() - endlogo.length(), nirvana.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView.setText(style);
                        LogUtils.e("setText111111111111111" + style);
                    }
                } else {
                    int lineEndIndex;
                    int paddingLeft = textView.getPaddingLeft();
                    int paddingRight = textView.getPaddingRight();
                    TextPaint paint = textView.getPaint();
                    // This estimates the suffix width as the text size times its character count.
                    // For example, 14px text with a 2-character suffix reserves 28px.
                    float width3 = textView.getTextSize() * (endlogo.length());
                    // For example, 300px of content width across 3 lines, minus 28px, gives 872px
                    // for the ellipsized text.
                    float width_fin = (textView.getWidth() - paddingLeft - paddingRight) * maxLines - (width3);
                    CharSequence charSequence = TextUtils.ellipsize(strEnd_fin, paint, width_fin, TextUtils.TruncateAt.END);
                    lineEndIndex = charSequence.length();

                    // ellipsize returns a shorter sequence only when the text overflowed. In that
                    // case the suffix follows the ellipsis; otherwise the full text is shown.
                    if (lineEndIndex < strEnd_fin.length()) {
                        charSequence = charSequence + endlogo;
                        SpannableStringBuilder style = new SpannableStringBuilder(charSequence);
                        style.setSpan(new ForegroundColorSpan(contex.getResources().getColor(EndTextview_Color)), charSequence.length() - endlogo.length(), charSequence.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView.setText(style);
                        LogUtils.e("setText222222222222" + style);
                    } else {
                        textView.setText(strEnd_fin);
                        LogUtils.e("setText3333333333333333" + strEnd_fin);
                    }
                }
                // Without this removal, setText would trigger another layout and rerun the
                // listener. Before API 16, the removal method has a different name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
}
