// Stand-in for AndEngine's TextOptions: how a Text aligns its lines; only drawing would use it, so it is not kept.
package org.andengine.entity.text;

import org.andengine.util.adt.align.HorizontalAlign;

public class TextOptions {
	public TextOptions(final HorizontalAlign pHorizontalAlign) {
	}
}
