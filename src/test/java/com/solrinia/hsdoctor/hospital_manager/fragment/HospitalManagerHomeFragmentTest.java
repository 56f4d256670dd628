/*
 * Hosts the hospital manager home with Screen.host, without starting a backend, and idles the main
 * looper so the pages fill. It reads the ViewPager and the child fragments of the home's child
 * fragment manager. rows reads the data list behind a page's BaseQuickAdapter instead of its
 * views. The single test checks the three pages a sales manager sees, moving the ascription page
 * to another section, the consortium counter wrapping round, and the two pages left once the view
 * switches to a doctor.
 */
package com.solrinia.hsdoctor.hospital_manager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.hospital_manager.R;
import com.solrinia.hsdoctor.hospital_manager.data.ascription.AscriptionItem;
import com.solrinia.hsdoctor.hospital_manager.data.classification.HospitalConsortiumLevel;
import com.solrinia.hsdoctor.hospital_manager.data.department.DepartmentDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HospitalManagerHomeFragmentTest {

    @After
    public void tearDown() {
        Screen.closeAll();
    }

    @Test
    public void theHomeOpensWithItsOrganisationAscriptionAndClassificationPagesFilled() {
        Fragment home = HospitalManagerHomeFragment.Companion.newInstance();
        Screen.host(home);
        // Runs the work posted while hosting, so the pages and their lists are filled before being
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // a sales manager: organisation, ascription, classification
        ViewPager pager = home.requireView().findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        List<Fragment> pages = home.getChildFragmentManager().getFragments();
        // The child fragments match the pager's three pages one for one.
        assertEquals(3, pages.size());

        List<?> organisation = rows(pages.get(0));
        assertTrue(organisation.get(0) instanceof DepartmentDetails);
        // The organisation list starts with a DepartmentDetails row and has more than two rows.
        assertTrue(organisation.size() > 2);

        // the ascription page starts on its doctors
        List<?> ascription = rows(pages.get(1));
        assertEquals(1001, ((AscriptionItem) ascription.get(0)).getItemType());
        assertEquals("主任医生", ((AscriptionItem) ascription.get(0)).getLabel());
        ((ViewGroup) pages.get(1).requireView().findViewById(R.id.switchLayout)).getChildAt(2).performClick();
        assertEquals(1003, ((AscriptionItem) rows(pages.get(1)).get(0)).getItemType());

        View classification = pages.get(2).requireView();
        assertEquals("111医联体", text(classification, R.id.hospitalConsortiumName));
        assertEquals("丰泽原上中心医院", text(classification, R.id.topHospitalName));
        assertTrue(rows(pages.get(2)).get(0) instanceof HospitalConsortiumLevel);
        String total = text(classification, R.id.hospitalConsortiumTotal);
        // the previous button wraps round to the last consortium
        classification.findViewById(R.id.previousView).performClick();
        // The counter reads position/total, and the part after '/' is the total; if it read 1/4, a
        // tap on previous would make it 4/4.
        String last = total.substring(total.indexOf('/') + 1);
        assertEquals(last + "/" + last, text(classification, R.id.hospitalConsortiumTotal));

        // a doctor has no organisation page
        home.requireView().findViewById(R.id.switch2Doctor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager drops the organisation page and keeps two pages.
        assertEquals(2, pager.getAdapter().getCount());
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            // Only attached pages are counted, since the child manager may still hold detached
            // ones.
            if (!page.isDetached()) {
                shown.add(page.getClass());
            }
        }
        assertEquals(Arrays.asList(HospitalManagerAscriptionFragment.class, HospitalManagerClassificationFragment.class), shown);
    }

    private static List<?> rows(Fragment page) {
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        // getData returns the adapter's backing list; the wildcard cast lets one helper serve
        // pages whose item types differ.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
