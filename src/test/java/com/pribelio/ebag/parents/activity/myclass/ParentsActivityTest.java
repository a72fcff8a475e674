/*
 * Checks binding a child to a second parent by the child's account number: one user owns the
 * child, a second parent logs in, opens ParentsActivity and uses CreateParentsDialog, which
 * rejects an empty number and then an unknown one before binding the real one. After binding, the
 * family grid lists both parents followed by an add cell.
 */
package com.pribelio.ebag.parents.activity.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pribelio.ebag.parents.AccountAreaSupport;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Parent;
import com.pribelio.ebag.parents.view.CreateParentsDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** B5 family members and binding a child by its 书包号 (CreateParentsDialog). */
public class ParentsActivityTest extends AccountAreaSupport {

	@Test
	public void bindingByAccountNumberListsTheFamily() {
		portal().addUser("13600005051", "123456", "妈妈");
		// The child's account number as the portal stores it, used later as the valid input.
		String account = portal().accountOf(portal().addChild("13600005051", "小明"));
		loggedInParent("13600005052", "爸爸");
		ParentsActivity parents = start(ParentsActivity.class, new Intent());
		waitFor(() -> parents.findViewById(R.id.add_img).getVisibility() == View.VISIBLE);
		tap(parents, R.id.add_img);
		// The dialog is picked out by type among all shown dialogs, not taken as the latest one.
		Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CreateParentsDialog).findFirst().get();
		dialog.findViewById(R.id.confirm2_button).performClick();
		toast("书包号不能为空");
		((EditText) dialog.findViewById(R.id.bag_number_et)).setText("00000000");
		((EditText) dialog.findViewById(R.id.relation_et)).setText("爸爸");
		dialog.findViewById(R.id.confirm2_button).performClick();
		toast("书包号不存在");
		((EditText) dialog.findViewById(R.id.bag_number_et)).setText(account);
		dialog.findViewById(R.id.confirm2_button).performClick();
		toast("绑定成功");
		// A successful binding closes the dialog.
		assertFalse(dialog.isShowing());

		GridView grid = parents.findViewById(R.id.parent_gridview);
		waitFor(() -> grid.getVisibility() == View.VISIBLE);
		// Three cells: the two parents, the owner first, then the add cell, whose label is read
		// from its view because it holds no Parent.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("妈妈", ((Parent) grid.getAdapter().getItem(0)).name);
		assertEquals("爸爸", ((Parent) grid.getAdapter().getItem(1)).name);
		assertEquals("添加", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.parent_name_text)).getText().toString());
	}
}
