/*
 * Signs in, opens the help list from layout3 and question, and checks that the rows carry the
 * question_title_list titles in order with no answer shown. Tapping the second question opens only
 * its answer from question_content_list, and tapping it again closes it.
 */
package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class QuestionLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void helpListsTheQuestionsAndATapShowsTheAnswer() {
        String mobile = Phone.account(2, "secret1");
        phone.start().agree().signIn(mobile, "secret1");
        phone.click(R.id.layout3);
        phone.click(R.id.question);
        ListView list = phone.list(R.id.pull_refresh_list);
        String[] titles = phone.activity().getResources().getStringArray(R.array.question_title_list);
        String[] answers = phone.activity().getResources().getStringArray(R.array.question_content_list);
        assertEquals(Arrays.asList(titles), Phone.texts(list, R.id.title_tv));
        // Before any tap no row shows a content_tv text, so every answer starts folded.
        assertEquals(List.of(), Phone.texts(list, R.id.content_tv));

        // the second question, below the list's header row
        list.performItemClick(Phone.rowWith(list, R.id.title_tv, titles[1]), 2, 0);
        Phone.idle();
        assertEquals(List.of(answers[1]), Phone.texts(list, R.id.content_tv));
        // The same row clicked again folds the answer back, leaving no content_tv text anywhere in
        // the list.
        list.performItemClick(Phone.rowWith(list, R.id.title_tv, titles[1]), 2, 0);
        Phone.idle();
        assertEquals(List.of(), Phone.texts(list, R.id.content_tv));
    }
}
