/*
 * Drives an app search screen: the ScheduleEditTextView reports typed text through onPreSearch and
 * submitted text through onSearch, and the activity forwards non-empty text to SearchPresenter.
 * The presenter answers through the ISearchPageView callbacks, which fill either the suggestion
 * list or the result list, and the suggestion list is hidden once results arrive. Tapping a row in
 * either list opens AppDetailActivity with that app's package name and app name.
 */
package com.xh.appmarket.search.ui.impl

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xh.appmarket.R
import com.xh.appmarket.appdetail.ui.impl.AppDetailActivity
import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.search.adapter.PreSearchAdapter
import com.xh.appmarket.search.adapter.SearchAdapter
import com.xh.appmarket.search.presenter.SearchPresenter
import com.xh.appmarket.search.ui.ISearchPageView
import com.xh.appmarket.view.alpha.ScheduleEditTextView
import com.xh.common.base.BaseActivity
import com.xh.common.util.ToastUtils

class SearchActivity : BaseActivity<ISearchPageView, SearchPresenter>(),ISearchPageView {
    private lateinit var scEtTextView: ScheduleEditTextView
    private lateinit var searchRecycleView: RecyclerView
    /**
     * Created with the activity, so it already exists when initView attaches it and when any
     * presenter callback fills it.
     */
    private var searchAdapter = SearchAdapter()

    private lateinit var preSearchRecycleView: RecyclerView
    private var  preSearchAdapter= PreSearchAdapter()
    override fun getLayoutResId(): Int {
        return R.layout.activity_search_layout
    }

    override fun initPresenter(): SearchPresenter {
       return SearchPresenter()
    }

    override fun initView() {
        scEtTextView = generateFindViewById(R.id.sc_et_text_view)
        searchRecycleView = generateFindViewById(R.id.rv_search)
        preSearchRecycleView = generateFindViewById(R.id.rv_pre_search)
        scEtTextView.apply {
            // Empty submitted text clears the results and shows a toast instead of querying; any
            // other text goes to the presenter, whose answer arrives in callBackSearch.
            onSearch = {
                if(it.isEmpty()){
                    searchAdapter.setNewData(null)
                    ToastUtils.showShort("请输入搜索内容")
                }else{
                    presenter.search(it)
                }
            }
            // The suggestion list is made visible on every text change, so clearing the input
            // leaves a visible but emptied list rather than hiding it.
            onPreSearch = {
                preSearchRecycleView.visibility = View.VISIBLE
                if(it.isEmpty()){
                    preSearchAdapter.setNewData(null)
                }else{
                    presenter.preSearch(it)
                }

            }
            onCancelClick = {
                this@SearchActivity.finish()
            }
        }
        // The empty view is installed but switched off, so a fresh screen shows nothing;
        // callBackSearch switches it on, and only then does a search with no hits show the empty
        // layout.
        searchAdapter.setEmptyView(layoutInflater.inflate(R.layout.empty_layout,null,false))
        searchAdapter.isUseEmpty(false)
        searchRecycleView.adapter = searchAdapter

        preSearchRecycleView.adapter = preSearchAdapter


        // If getItem returns null for a position, both extras passed to the detail screen are
        // null.
        searchAdapter.setOnItemClickListener { _, _, position ->
            intoDetail(searchAdapter.getItem(position)?.packageName,searchAdapter.getItem(position)?.appName)


        }
        preSearchAdapter.setOnItemClickListener { adapter, view, position ->
            intoDetail(preSearchAdapter.getItem(position)?.packageName,preSearchAdapter.getItem(position)?.appName)
        }

    }
    /**
     * Either argument may be null; the detail screen receives them under the keys "packageName"
     * and "appName".
     */
    private fun intoDetail(pkgName:String?,appName:String?) {
        val intent = Intent(this, AppDetailActivity::class.java).putExtra("packageName", pkgName).putExtra("appName", appName)
        startActivity(intent)
    }

    override fun callBackSearch(searchList: MutableList<AppBean>) {
        // Hiding suggestions lets the results take the screen; the next text change shows them
        // again through onPreSearch.
        preSearchRecycleView.visibility=View.GONE
        searchAdapter.isUseEmpty(true)
        searchAdapter.setNewData(searchList)
    }

    override fun callBackSearchFailed() {

    }

    override fun callBackPreSearch(keywords: String,searchList: MutableList<AppBean>) {
        preSearchRecycleView.visibility=View.VISIBLE
        // The adapter is given the query that produced these rows, and it is set before the rows
        // themselves.
        preSearchAdapter.keyword = keywords
        preSearchAdapter.setNewData(searchList)

    }

    override fun callBackPreSearchFailed() {

    }
}
