/*
 * Checks that RightCheckboxSpoiler applies its rcs_ attributes (text, checked state, icon and icon
 * tint). It then checks how a tap on the wrapper row behaves in a spoiler inflated from
 * medical_long_training. The row toggles the box only once a checked-change listener is set. With
 * a plain click listener also set, that listener runs after the toggle.
 */
package link.general.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;

@RunWith(RobolectricTestRunner.class)
public class RightCheckboxSpoilerTest {

    @Test
    public void attributesShowAndRowTapTogglesOnlyWithListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RightCheckboxSpoiler styled = new RightCheckboxSpoiler(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rcs_icon, "@drawable/check_plus").addAttribute(R.attr.rcs_iconColor, "#FF0000")
                .addAttribute(R.attr.rcs_text, "Training required").addAttribute(R.attr.rcs_checked, "true").build());
        assertEquals("Training required", styled.getText().toString());
        assertTrue(styled.isChecked());
        assertEquals(View.VISIBLE, styled.getIconView().getVisibility());
        Object state = styled.getIconView().getDrawable().getConstantState();
        Field tint = state.getClass().getDeclaredField("mTint");
        tint.setAccessible(true);
        // The expected 0xFFFF0000 is the attribute's "#FF0000" with full alpha added. The tint is
        // read from the private mTint field of the icon drawable's constant state.
        assertEquals(0xFFFF0000, ((ColorStateList) tint.get(state)).getDefaultColor());

        View layout = LayoutInflater.from(context).inflate(R.layout.medical_long_training, null);
        RightCheckboxSpoiler spoiler = layout.findViewById(R.id.medical_long_training_training_required_checkbox);
        View row = spoiler.findViewById(R.id.layout_right_checkbox_wrapper);
        // With no listener set, a row tap leaves the box unchecked.
        row.performClick();
        assertFalse(spoiler.isChecked());

        List<Boolean> changes = new ArrayList<>();
        spoiler.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) (button, checked) -> changes.add(checked));
        // Once a checked-change listener is set, the row tap toggles the box to checked. A direct
        // tap on the checkbox then unchecks it, so the listener sees true and then false.
        row.performClick();
        assertTrue(spoiler.isChecked());
        spoiler.getCheckboxView().performClick();
        assertEquals(List.of(true, false), changes);

        List<Boolean> clicks = new ArrayList<>();
        spoiler.setOnClickListener(v -> clicks.add(spoiler.isChecked()));
        // The click listener reads true. The row tap has already toggled the box from unchecked to
        // checked before the listener runs.
        row.performClick();
        assertEquals(List.of(true), clicks);
    }
}
