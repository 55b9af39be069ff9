// Stand-in for the Alphabetik section index: a vertical strip of letters; touching or clicking a
// letter tells the listener its position and text.
package com.alphabetik;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class Alphabetik extends View {

    public interface SectionIndexClickListener {
        void onItemClick(View view, int position, String character);
    }

    private String[] alphabet = new String[0];
    private String boldLetter;
    private SectionIndexClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Alphabetik(Context context) {
        this(context, null);
    }

    public Alphabetik(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setAlphabet(String[] alphabet) {
        this.alphabet = alphabet == null ? new String[0] : alphabet;
        invalidate();
    }

    public void setLetterToBold(String letter) {
        boldLetter = letter;
        invalidate();
    }

    public void onSectionIndexClickListener(SectionIndexClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (alphabet.length == 0 || getHeight() == 0) return false;
        int index = (int) (event.getY() / (getHeight() / (float) alphabet.length));
        if (index < 0 || index >= alphabet.length) return true;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            setLetterToBold(alphabet[index]);
            if (listener != null) listener.onItemClick(this, index, alphabet[index]);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (alphabet.length == 0) return;
        float step = getHeight() / (float) alphabet.length;
        for (int i = 0; i < alphabet.length; i++) {
            paint.setTypeface(alphabet[i].equals(boldLetter) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(alphabet[i], getWidth() / 2f, step * i + step / 2f + paint.getTextSize() / 3f, paint);
        }
    }
}
