/*
 * Checks under Robolectric that the generated R table matches the packaged resources: each field
 * maps back to its own type and name, all layouts inflate and together hold every id with the view
 * class its name implies, and chosen strings, a color, a dialog style and two drawables load with
 * the expected values. All tests read through one shared application and its Resources.
 */
package cn.mibetia.supersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Resources res = app.getResources();

	@Test
	public void everyIdNamesItsResource() throws Exception {
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// R fields are static ints, so the object argument is ignored; looking up an id
				// with no resource throws and fails the test.
				int id = field.getInt(null);
				// For example, R.string.ewan_supersdk_sure must read back as
				// "string/ewan_supersdk_sure".
				assertEquals(type.getSimpleName() + "/" + field.getName(), res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
				if (type == R.drawable.class) {
					assertNotNull(field.getName(), res.getDrawable(id, null));
				}
			}
		}
	}

	@Test
	public void layoutsHoldEveryViewOfItsKind() throws Exception {
		Set<Integer> found = new HashSet<>();
		for (Field field : R.layout.class.getFields()) {
			// A null parent inflates each layout standalone; the whole tree under its root is then
			// walked.
			collect(LayoutInflater.from(app).inflate(field.getInt(null), null), found);
		}
		// Every declared id must occur in at least one layout, so an id used only from code fails
		// here.
		for (Field field : R.id.class.getFields()) {
			assertTrue(field.getName(), found.contains(field.getInt(null)));
		}
	}

	private void collect(View view, Set<Integer> found) {
		if (view.getId() != View.NO_ID) {
			String name = res.getResourceEntryName(view.getId());
			// Classes are compared exactly, so a subclass of the expected widget fails.
			assertEquals(name, kind(name), view.getClass());
			found.add(view.getId());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), found);
			}
		}
	}

	/**
	 * Rules are tried in order and the first match wins, so "a_ll_btn" maps to LinearLayout, not
	 * Button; names matching no rule fall back to TextView.
	 */
	private static Class<?> kind(String name) {
		if (name.endsWith("_background") || name.contains("_ll_") || name.endsWith("_layout") || name.startsWith("ewan_layout_")) {
			return LinearLayout.class;
		}
		if (name.contains("_et_")) {
			return EditText.class;
		}
		if (name.contains("_btn") || name.endsWith("Button")) {
			return Button.class;
		}
		if (name.contains("_iv")) {
			return ImageView.class;
		}
		return name.endsWith("_lv") ? ListView.class : TextView.class;
	}

	@Test
	public void valuesReadAsNamed() {
		assertEquals("OK", res.getString(R.string.ewan_supersdk_sure));
		assertEquals(0xffffffff, res.getColor(R.color.ewan_supersdk_white, null));
	}

	@Test
	public void dialogStyleShowsNormalLayoutWithoutTitle() {
		Dialog dialog = new Dialog(app, R.style.ewan_supersdk_Dialog);
		dialog.setContentView(R.layout.ewan_supersdk_dialog_normal);
		TextView message = dialog.findViewById(R.id.ewan_supersdk_custom_dialog_message);
		message.setText(R.string.ewan_supersdk_loading_tip);
		assertEquals("Loading...", message.getText().toString());
		// Passes only if the dialog style turns off the window title.
		assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
	}

	@Test
	public void drawableListsFollowStateAndFrames() {
		Drawable button = res.getDrawable(R.drawable.ewan_supersdk_orange_btn, null);
		Drawable normal = button.getCurrent();
		// Drawables are compared by identity, so the pressed state must select a different child
		// than the default state.
		button.setState(new int[] {android.R.attr.state_pressed});
		assertNotSame(normal, button.getCurrent());
		assertEquals(8, ((AnimationDrawable) res.getDrawable(R.drawable.ewan_supersdk_progressdialog, null)).getNumberOfFrames());
	}
}
