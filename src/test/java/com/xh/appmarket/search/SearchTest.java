/*
 * Tests for search: suggestions while typing, results on the search key, the empty-query,
 * no-result and cancel paths, keyword colouring in PreSearchAdapter, and AppBean's duration and
 * stage strings. The first test follows the whole route from the home page's search box to a
 * result's detail. The others build beans and adapters directly through the app helper.
 */
package com.xh.appmarket.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.appmarket.AppTestBase;
import com.xh.appmarket.R;
import com.xh.appmarket.appdetail.ui.impl.AppDetailActivity;
import com.xh.appmarket.main.bean.AppBean;
import com.xh.appmarket.search.adapter.PreSearchAdapter;
import com.xh.appmarket.search.ui.impl.SearchActivity;
import com.xh.host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Job 10: search. */
public class SearchTest extends AppTestBase {

    @Test
    public void typingSuggestsTheSearchKeyShowsResultsAndATapOpensTheDetail() {
        Activity main = startApp();
        main.findViewById(R.id.et_search).performClick();
        Activity search = run();
        assertTrue(search instanceof SearchActivity);

        EditText input = search.findViewById(R.id.et_search);
        input.requestFocus();
        input.setText("实验");
        // The run after typing lets the suggestion lookup finish before the list is read.
        AppHost.run(3000);
        RecyclerView suggestions = search.findViewById(R.id.rv_pre_search);
        assertEquals(3, suggestions.getAdapter().getItemCount());
        CharSequence first = ((TextView) suggestions.getChildAt(0).findViewById(R.id.item_tv_name)).getText();
        assertEquals("数学实验室", first.toString());
        // The keyword 实验 starts at index 2 of 数学实验室, so the first colour span starts at 2.
        assertEquals(2, ((Spanned) first).getSpanStart(((Spanned) first).getSpans(0, first.length(), ForegroundColorSpan.class)[0]));

        // The search action hides the suggestions and shows result rows with size, suggested
        // duration and stage text.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run();
        assertEquals(View.GONE, suggestions.getVisibility());
        assertTrue(screen().containsAll(Arrays.asList("化学小实验", "40.00MB", "使用建议：不超过30分钟/天", "适合：初中高中")));
        Activity detail = tap(row("化学小实验"));
        assertTrue(detail instanceof AppDetailActivity);
        assertEquals("com.school.chemlab", detail.getIntent().getStringExtra("packageName"));
    }

    @Test
    public void anEmptyQueryAsksForInputNoResultShowsTheEmptyViewAndCancelCloses() {
        Activity search = AppHost.open(new android.content.Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        EditText input = search.findViewById(R.id.et_search);
        // An empty query gets a toast asking for input instead of a search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        input.setText("没有这个");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no match shows the empty state, and cancel finishes the screen.
        run();
        assertTrue(screen().contains("暂无数据"));
        tap("取消");
        assertTrue(search.isFinishing());
    }

    @Test
    public void theKeywordIsColouredOnlyWhereTheNameHoldsIt() {
        PreSearchAdapter adapter = new PreSearchAdapter();
        adapter.setNewData(Collections.singletonList(app("错题本")));
        // An absent keyword colours nothing; an empty one colours no character.
        for (String keyword : new String[]{"计时", ""}) {
            adapter.setKeyword(keyword);
            BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(holder, 0);
            Spanned name = (Spanned) ((TextView) holder.getView(R.id.item_tv_name)).getText();
            for (ForegroundColorSpan span : name.getSpans(0, name.length(), ForegroundColorSpan.class)) {
                // Any span that is present must start and end at the same place, so it colours no
                // character. The text itself must stay unchanged.
                assertEquals(name.getSpanStart(span), name.getSpanEnd(span));
            }
            assertEquals("错题本", name.toString());
        }
    }

    @Test
    public void suggestedDurationAndStagesRead() {
        AppBean app = app("a");
        app.setSuggestDuration(1800);
        // suggestDuration is read in seconds and split into hours and minutes, and a part that is
        // zero is left out. For example, 1800 gives 30 minutes, 7200 gives 2 hours, and 5400 gives
        // 1 hour 30 minutes.
        assertEquals("使用建议：不超过30分钟/天", app.getSuggestDurationStr());
        app.setSuggestDuration(7200);
        assertEquals("使用建议：不超过2小时/天", app.getSuggestDurationStr());
        app.setSuggestDuration(5400);
        assertEquals("使用建议：不超过1小时30分钟/天", app.getSuggestDurationStr());
        app.setApplicableStages(Arrays.asList(1, 2, 9, 4));
        // Four stage codes give three stage names, so one of them adds nothing. A null list leaves
        // only the prefix.
        assertEquals("适合：小学初中学龄前", app.getStageStr());
        app.setApplicableStages(null);
        assertEquals("适合：", app.getStageStr());
    }

    private static AppBean app(String name) {
        // A bean with the given name and fixed values everywhere else, for checks that only read
        // the name, duration or stages.
        return new AppBean(name, null, null, "", "id", "p", "ANDROID", "", "1", 0, 0, 0L, 0, 2, 0L, 1, 0L, false);
    }
}
