/*
 * Shows a message in a semi-transparent black box sized to the text. After a delay, the box and
 * the text fade out over one second. recreate reuses the same box for new text, and isFaded
 * reports when the text has faded out.
 */
package cz.alraria.tribehunt;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

import android.opengl.GLES20;

public class TextFading extends Rectangle {
	private Text mText;
	private float fadingTime;
	private boolean faded;
	public TextFading( final Text t, final float pFadingTime ) {
		super(t.getX(), t.getY(), 0, 0, t.getVertexBufferObjectManager());
				
		// The sample string sets the character buffer to 123, the most any later message can hold.
		mText = new Text(0, 0, t.getFont(), "abcdefghijklmnopqrstuvwxyz0123456789 .!?," +
				"abcdefghijklmnopqrstuvwxyz0123456789 .!?," +
				"abcdefghijklmnopqrstuvwxyz0123456789 .!?,", new TextOptions(HorizontalAlign.CENTER), t.getVertexBufferObjectManager());
		mText.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);		
		
		setColor(Color.BLACK);
		setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);		
		attachChild(mText);
		
		recreate(t.getText().toString(), pFadingTime);
	}
	
	public void recreate( String textSeq, final float pFadingTime ) {
		
		// An earlier fade still pending is dropped. The AlphaModifier below fades the box from
		// this 0.3.
		clearEntityModifiers();
		mText.clearEntityModifiers();
		setAlpha(0.3f);
		mText.setText(textSeq);
		
		fadingTime = pFadingTime;
		// The box is 40 wider than the longest line and 40 high per line, so two lines give a
		// height of 80.
		setWidth(mText.getLineWidthMaximum()+40);
		setHeight(mText.getLines().size()*40);
		
		mText.setPosition(getWidth()/2, getHeight()/2);
		
		// With a fading time of 0 or less nothing is registered, the box stays at 0.3 alpha and
		// isFaded stays false.
		if (fadingTime > 0) {
			registerEntityModifier( new SequenceEntityModifier( 
					new DelayModifier(fadingTime),
					new AlphaModifier(1.0f, 0.3f, 0.0f) ) {
		               @Override
		               protected void onModifierStarted(final IEntity pItem) {
		                       super.onModifierStarted(pItem);
		               }
		               @Override
		               protected void onModifierFinished(final IEntity pItem) {
		                       super.onModifierFinished(pItem);
		               }
		       } );
		}
		
		mText.setAlpha(1.0f);
		// Reset so that isFaded stays false until the new text fade has finished.
		faded = false;
		
		if (fadingTime > 0) {
		mText.registerEntityModifier( new SequenceEntityModifier( 
					new DelayModifier(fadingTime),
					new AlphaModifier(1.0f, 1.0f, 0.0f) ) {
		               @Override
		               protected void onModifierStarted(final IEntity pItem) {
		                       super.onModifierStarted(pItem);
		               }
		               @Override
		               protected void onModifierFinished(final IEntity pItem) {
		                       super.onModifierFinished(pItem);
		                       // Set when the text reaches alpha 0, one second after the delay
		                       // ends.
		                       faded = true;
		               }
		       } );
		}
	}
	
	public boolean isFaded() {
		return faded;
	}
}
