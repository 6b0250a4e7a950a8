/*
 * Checks on a real EditText that FieldHelper's mask is applied when text is set and that unmask
 * gives back the digits.
 */
package br.com.lannevio.androidlib;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FieldHelperTest {

    @Test
    public void insertMaskFormataOQueSeDigitaEUnmaskDesfaz() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        FieldHelper.insertMask("###.###.###-##", editText);

        // Ten digits go into an eleven-digit mask. The first assert expects the output to stop
        // after the last digit, with no trailing placeholder.
        editText.setText("1234567890");

        assertEquals("123.456.789-0", editText.getText().toString());
        assertEquals("1234567890", FieldHelper.unmask(editText.getText().toString()));
    }
}
