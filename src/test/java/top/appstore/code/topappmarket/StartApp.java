package top.appstore.code.topappmarket;

import android.widget.TextView;

import com.ms.newmarketmobile.R;

import org.junit.Test;

/** The start command's launcher: runs MainActivity against the store API stand-in and prints the home list. */
public class StartApp extends AppStoreTest {
    @Test
    public void start() {
        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView title = (TextView) list().getChildAt(i).findViewById(R.id.txtTitle);
            // Rows without a txtTitle view, such as ad rows, give a null title and print as [ad].
            System.out.println(title == null ? "[ad]" : title.getText());
        }
    }
}
