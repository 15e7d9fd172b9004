/*
 * Renders the tools menu as one titled GridView section per catalog, stacked inside
 * catalog_layout. When the view is created, the list comes ready-made from
 * AppInterfaceContext.appParams under "menuList". parseMenuResult instead builds the same
 * two-level catalog and menu structure from a JSON object holding the arrays menuCatalog, menu and
 * menuConfig. It then clears the sections already shown and renders again. Both paths replace the
 * shared list field rather than merging into it.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.MainAdapter;
import com.welvitor.app.bean.base.MenuInfo;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AppInterfaceContext;

import java.util.ArrayList;
import java.util.List;

public class ToolsFragment extends Fragment implements View.OnClickListener
{
    private Context mContext;
    private LinearLayout catalog_layout;
    private List<MenuInfo> list = new ArrayList<>();

    public ToolsFragment()
    {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState)
    {
        mContext = inflater.getContext();
        View view = inflater.inflate(R.layout.fragment_tools, container, false);
        // Catalog views are appended to this layout one per catalog. Earlier ones are removed
        // before the tree is rendered again from a parsed result.
        catalog_layout = (LinearLayout) view.findViewById(R.id.catalog_layout);
        initData();
        return view;
    }

    @Override
    public void onClick(View view)
    {

    }


    /**
     * Appends sections without clearing earlier ones, so a caller rendering a second time has to
     * remove the old views first, as parseMenuResult does.
     */
    private void initView()
    {
        for (int i = 0; i < list.size(); i++)
        {
            MenuInfo menuInfo = list.get(i);
            // With a null parent, the layout_ attributes on the item layout's root are not applied
            // by inflate; addView later supplies default layout params.
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_menu_item,null);
            TextView catalog_name = (TextView) view.findViewById(R.id.catalog_name);
            GridView gridView_item = (GridView) view.findViewById(R.id.gridView_item);
            catalog_name.setText(menuInfo.getName());
            // Each section gets its own adapter over that catalog's children list.
            MainAdapter menuAdapter = new MainAdapter(mContext,list.get(i).getChildren());
            gridView_item.setAdapter(menuAdapter);
            BaseActivity.setListViewHeightBasedOnChildren(gridView_item);
            menuAdapter.notifyDataSetChanged();
            catalog_layout.addView(view);
        }

    }

    private void initData()
    {

        // The unchecked cast trusts whatever was stored under "menuList". If nothing was stored,
        // list is null and initView fails on list.size(), so the entry must be set before this
        // fragment's view is created.
        list = (List<MenuInfo>) AppInterfaceContext.appParams.get("menuList");
        initView();
    }


    public void parseMenuResult(JsonObject jsonObject)
    {
        // Gson's get returns null for a missing member, so all three arrays must be present or
        // getAsJsonArray throws.
        JsonArray menuConfig = jsonObject.get("menuConfig").getAsJsonArray();
        JsonArray menu = jsonObject.get("menu").getAsJsonArray();
        JsonArray menuCatalog = jsonObject.get("menuCatalog").getAsJsonArray();

        list = new ArrayList<MenuInfo>();

        // For each catalog, every menu is scanned for a matching menuCatalogId. For example,
        // catalog 3 collects menus tagged 3 and skips those tagged 5. A menu whose catalog id
        // matches no catalog is dropped.
        for (int i = 0; i < menuCatalog.size(); i++)
        {
            MenuInfo menuInfo = new MenuInfo();
            List<MenuInfo> childrenList = new ArrayList<MenuInfo>();

            menuInfo.setChildren(childrenList);

            JsonObject catalog = menuCatalog.get(i).getAsJsonObject();
            Long pCataId = catalog.get("menuCatalogId").getAsLong();
            menuInfo.setId(catalog.get("menuCatalogId").getAsLong());
            menuInfo.setName(catalog.get("catalogName").getAsString());

            for (int j = 0; j < menu.size(); j++)
            {
                JsonObject item = menu.get(j).getAsJsonObject();
                Long cCataId = item.get("menuCatalogId").getAsLong();
                // Compares primitive values because == on two Long objects compares references and
                // can be false for equal ids.
                if (pCataId.longValue() == cCataId.longValue())
                {
                    MenuInfo children = new MenuInfo();
                    Long menuId = item.get("menuId").getAsLong();
                    children.setId(menuId);
                    children.setName(item.get("menuName").getAsString());
                    children.setCatalogId(item.get("menuCatalogId")
                            .getAsLong());
                    children.setIconUri(item.get("menuIconUri").getAsString());

                    // Looks up the launch uri by menuId. A menu with no config entry keeps no uri
                    // set on it.
                    for (int k = 0; k < menuConfig.size(); k++)
                    {
                        JsonObject config = menuConfig.get(k).getAsJsonObject();
                        Long configMenuId = config.get("menuId").getAsLong();
                        if (configMenuId.longValue() == menuId.longValue())
                        {
                            children.setUri(config.get("menuUri").getAsString());
                            // Stops at the first match, so if menuConfig repeats a menuId the
                            // earliest entry wins.
                            break;
                        }
                    }

                    childrenList.add(children);
                }
            }

            list.add(menuInfo);
        }

        // The view may not exist yet if this is called before onCreateView, in which case there is
        // nothing to clear.
        if (catalog_layout != null)
        {
            catalog_layout.removeAllViews();
        }
        initView();
    }

}
