/*
 * Tests creating a shop and then renaming it from the account tab. The long name is refused both
 * at creation and when editing, and a missing business scope is refused at creation. The list row
 * and the backend's store list must both show the final name.
 */
package com.oblario.mpos;

import android.widget.ListView;

import com.oblario.mpos.activity.CreateShopActivity;
import com.oblario.mpos.activity.EditShopActivity;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.MyShopActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shops. */
public class ShopsTest extends AccountTabTest {

    @Test
    public void createAShopThenRenameIt() {
        MainActivity main = login("13800000006", "123456");
        // Opens the shop list from the account tile at position 50.
        MyShopActivity shops = accountTile(main, 50, MyShopActivity.class);
        settled();
        click(shops, R.id.shop_none_create);
        CreateShopActivity create = next(shops, CreateShopActivity.class);
        settled();
        // An 11-character name; the dialog says it is too long, while the 5-character name below
        // is accepted.
        type(create, R.id.create_shop_name, "周八的便利店超市连锁店");
        click(create, R.id.create_shop_next);
        press(dialogWith("亲,小店名称过长哟~"), "确定");
        type(create, R.id.create_shop_name, "周八便利店");
        click(create, R.id.create_shop_next);
        press(dialogWith("亲,请选择经营范围~"), "确定");
        click(create, R.id.create_shop_choose_range);
        // The first scope in the popup list; the row then shows it as door-to-door collection.
        pick((ListView) popup().findViewById(R.id.popup_list), 0);
        click(create, R.id.create_shop_next);
        press(dialogWith("创建小店成功"), "确定");
        returned(create);
        ListView list = shops.findViewById(R.id.shop_list);
        // `rows` joins the texts of each row with " | " and ends each row with a newline.
        assertEquals("周八便利店 | 经营范围 : 上门收款 | \n", rows(list));

        pick(list, 0);
        EditShopActivity edit = next(shops, EditShopActivity.class);
        type(edit, R.id.edit_shop_name, "周八的便利店超市连锁店");
        click(edit, R.id.title_right_btn1);
        press(dialogWith("亲,小店名称过长哟~"), "确定");
        type(edit, R.id.edit_shop_name, "周八超市");
        click(edit, R.id.title_right_btn1);
        press(dialogWith("修改小店成功"), "确定");
        returned(edit);
        assertEquals("周八超市 | 经营范围 : 上门收款 | \n", rows(list));
        // The backend's store list holds only the renamed shop, with business type "4111".
        assertTrue(ask("storelist", "").toString().contains("[{\"STORENM\":\"周八超市\",\"BUSTYP\":\"4111\"}]"));
    }
}
