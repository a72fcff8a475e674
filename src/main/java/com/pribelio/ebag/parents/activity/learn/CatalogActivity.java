/*
 * Shows a book's table of contents and returns the chosen page. initDatas parses the "catalog"
 * extra as JSON, turns each "toc" entry into a Catalog and gives the list to a CatalogAdapter.
 * Tapping a row finishes the activity with RESULT_OK and that entry's page in the "page" extra.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.CatalogAdapter;
import com.pribelio.ebag.parents.bean.Catalog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课本目录
 */
public class CatalogActivity extends BaseActivity {

    private ListView catalog_list;
    private ArrayList<Catalog> clist;
    private CatalogAdapter adapter;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.catalog_layout;
    }

    @Override
    protected void initViews() {
        catalog_list = (ListView) findViewById(R.id.catalog_list);
    }

    @Override
    protected void bindEvents() {

        catalog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position can index clist directly because the adapter was built from the same
                // list in the same order.
                Catalog c = clist.get(position);
                Intent data = new Intent();
                data.putExtra("page", c.page);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        setTitle("课本目录");

        String catalog = getIntent().getStringExtra("catalog");

        clist = new ArrayList<Catalog>();
        // Parsing fills clist before the adapter is created, so the first draw already shows every
        // parsed entry.
        initCatalog(catalog);

        adapter = new CatalogAdapter(mContext, clist);
        catalog_list.setAdapter(adapter);
    }

    /**
     * 课本目录
     */
    private void initCatalog(String catalog) {
        try {
            // getJSONArray and getJSONObject throw when a key is missing or an entry is not an
            // object. Parsing then stops, and entries added before the failure remain, giving a
            // partial catalog.
            JSONObject json = new JSONObject(catalog);
            JSONArray toc = json.getJSONArray("toc");
            for (int i = 0; i < toc.length(); i++) {
                json = toc.getJSONObject(i);
                // The entries use short keys: "l" serial number, "t" title, "type" and "p" page.
                // optInt gives 0 when a key is missing, so an entry without "p" returns page 0.
                String serialNo = json.optString("l");
                String title = json.optString("t");
                int type = json.optInt("type");
                int page = json.optInt("p");
                Catalog c = new Catalog();
                c.serialNo = serialNo;
                c.title = title;
                c.type = type;
                c.page = page;
                clist.add(c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }
}
