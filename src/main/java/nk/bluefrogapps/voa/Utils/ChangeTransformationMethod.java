/*
 * Shows a text field's content with only its first eight characters masked as 'X', keeping the
 * real length and later characters. getTransformation wraps each source in a new
 * PasswordCharSequence, which reads through to the source on every call.
 */
package nk.bluefrogapps.voa.Utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class ChangeTransformationMethod extends PasswordTransformationMethod {

    public CharSequence getTransformation(CharSequence source, View view) {
        return new PasswordCharSequence(source);
    }

    private class PasswordCharSequence implements CharSequence {
        private CharSequence mSource;

        public PasswordCharSequence(CharSequence source) {
            mSource = source; // Store char sequence
        }

        // Masks the first eight characters, shows the rest as typed
        public char charAt(int index) {

            // Indices 0 to 7 are masked, so typed "abcdefghij" is shown as "XXXXXXXXij".
            if(index<=7){
                return 'X';
            }
             else {
                return mSource.charAt(index);
            }
        }

        public int length() {
            return mSource.length(); // Return default
        }

        public CharSequence subSequence(int start, int end) {
            return mSource.subSequence(start, end); // Return default
        }
    }
}
