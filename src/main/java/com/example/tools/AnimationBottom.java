/*
 * Draws a row of equal-width tabs on a TextView, each with a default bitmap, a selected bitmap and
 * a label, over a highlight bitmap that slides to the touched tab. Buttons come from addButton and
 * the highlight from setCurrent, and both must be set before the view draws or takes touches,
 * since the slot width is the view width divided by the button count. A touch picks a slot, change
 * starts the slide, and the posted Runnable moves the highlight each frame. When 300 ms have
 * passed it snaps the highlight into place and reports the index to the listener.
 */
package com.example.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;

public class AnimationBottom extends TextView{

    public interface AnimationBottomListener{
        public void click(AnimationBottom animationBottom,int position);
    }
    private AnimationBottomListener listener = null;
    public ArrayList<Element> element = new ArrayList<Element>();
    public Element e_current = null;
    private int current = 0;
    private int textSize = 0;
    private Paint paint = new Paint();
    /**
     * Index selected before the latest change, which returnLastOne restores.
     */
    private int last = 0;
    private Handler mHandler = new Handler();
    private long startTime = 0;
    private final float TIME = 300.0f;
    private float spacing = 0;

    /**
     * Each frame takes the fraction f of the 300 ms that has passed and sets the highlight's left
     * to the target slot's left plus spacing times (1 - f), reposting itself until f reaches 1.
     * With a 400 px view and 4 buttons, a move from slot 0 to slot 2 gives a spacing of -200, so
     * at 150 ms left is 200 - 100 = 100.
     */
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            if(((System.currentTimeMillis()-startTime)/TIME)<1.0f){
                e_current.rect.left = (int) (current*((float)getWidth()/element.size()) + spacing * (1f - ((System.currentTimeMillis()-startTime)/TIME)));
                invalidate();
                mHandler.post(this);
            }else{
                // The last frame snaps to the exact slot, since the previous interpolated frame
                // stops short of it, and only then is the listener told.
                e_current.rect.left = (int) (current*((float)getWidth()/element.size()));
                invalidate();
                if(AnimationBottom.this.listener!=null)AnimationBottom.this.listener.click(AnimationBottom.this, current);
            }

        }
    };


    public AnimationBottom(Context context,AttributeSet attr){
        super(context, attr);
    }

    public void addButton(int picIDDefault,int picIDSelect,String text){
        Bitmap bmp_default = BitmapFactory.decodeResource(getResources(), picIDDefault);
        Bitmap bmp_selected = BitmapFactory.decodeResource(getResources(), picIDSelect);
        Element e = new Element(bmp_default,bmp_selected);
        e.text = text;
        element.add(e);
    }
    public void setTextSizeDP(int dp){
        textSize = dp2px(getContext(),dp);
    }
    public void setCurrent(int picIDDefault){
        Bitmap bmp_default = BitmapFactory.decodeResource(getResources(), picIDDefault);
        e_current = new Element(bmp_default,null);
    }
    /*
   修改按钮图片资源
    */
    public void setpic(int picIDDefault,int picIDSelect,int i){
    	   Bitmap bmp_default = BitmapFactory.decodeResource(getResources(), picIDDefault);
           Bitmap bmp_selected = BitmapFactory.decodeResource(getResources(), picIDSelect);
    	   element.get(i).bmp_default = bmp_default;
    	   element.get(i).bmp_selected = bmp_selected;
    	   L.v("qwe");
    	   invalidate();
           
    }

    private int dp2px(Context context, float dpValue) {
        final float scale=context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: density 1.5 and 14 dp give 21.5, which the cast turns into
        // 21.
        return (int)(dpValue*scale+0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#000000"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        float width = (float)getWidth()/element.size();
        float height = getHeight();
        // The highlight is drawn first so each button's bitmap and label paint over it; its left
        // comes from the animation and only its size follows the slot.
        e_current.setRect(e_current.rect.left, 0, (int)width, (int)height);
        canvas.drawBitmap(e_current.bmp_default, new Rect(0,0,e_current.bmp_default.getWidth(),e_current.bmp_default.getHeight()), e_current.rect, paint);

        for(int i=0;i<element.size();i++){
            element.get(i).setRect((int)(i*width),0, (int)width, (int)height);
            canvas.drawBitmap(element.get(i).bmp_default, new Rect(0,0,element.get(i).bmp_default.getWidth(),element.get(i).bmp_default.getHeight()), element.get(i).rect, paint);
            int x = element.get(i).rect.centerX();
            // The label baseline sits three quarters of the way down the slot plus half the text
            // size, and clipping keeps a long label inside its own slot.
            int y = element.get(i).rect.height()/4*3 + textSize/2;
            canvas.save();
            canvas.clipRect(element.get(i).rect);
            canvas.drawText(element.get(i).text, x, y, paint);
            canvas.restore();
        }

        // The current button is drawn again with its selected bitmap and a label in the view's
        // text colour, on top of its default drawing.
        canvas.drawBitmap(element.get(current).bmp_selected, new Rect(0,0,element.get(current).bmp_selected.getWidth(),element.get(current).bmp_selected.getHeight()), element.get(current).rect, paint);
        paint.setColor(getCurrentTextColor());
        int x = element.get(current).rect.centerX();
        canvas.save();
        canvas.clipRect(element.get(current).rect);
        int y = element.get(current).rect.height()/4*3 + textSize/2;
        canvas.drawText(element.get(current).text, x, y, paint);
        canvas.restore();
        super.onDraw(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                // The slot width is cut to an int before dividing: 410 px over 4 buttons gives
                // 102, so x 250 picks slot 2, while x 408 gives 4, which change ignores.
                int c = (int)event.getX()/(int)((float)getWidth()/element.size());
                change(c);
            }else if(event.getAction()==MotionEvent.ACTION_UP){
            }
        return true;
    }
    public void change(int c){
        if(c>element.size()-1)return;
        if(current != c){
            last = current;
            startTime = System.currentTimeMillis();
            current = c;
            spacing = e_current.rect.left - (current*((float)getWidth()/element.size()));
            // Removing any pending frame keeps a single animation running, and because spacing is
            // measured from where the highlight stands, an interrupted slide continues from there.
            mHandler.removeCallbacks(run);
            mHandler.post(run);
        }
    }

    /**
     * Jumps back to the previous selection without an animation or a listener call.
     */
    public void returnLastOne(){
        current = last;
        e_current.rect.left = (int)(last*((float)getWidth()/element.size()));
        invalidate();
    }

    public void setListener(AnimationBottomListener listener) {
        this.listener = listener;
    }

}
