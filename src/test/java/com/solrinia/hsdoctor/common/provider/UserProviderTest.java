package com.solrinia.hsdoctor.common.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jy.baselibrary.utils.JYSpTool;
import com.solrinia.hsdoctor.bean.DoctorInfo;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.utils.Convert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserProviderTest {

    @Test
    public void readsTheUserThatWasCached() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setId(2001);
        user.role = 2;
        user.userName = "Dr. Li";
        user.setYunxinAccid("im-2001");
        user.doctor = new DoctorInfo("", "City Hospital", "7", "");
        // Cached the way UserManager caches the user it is handed.
        JYSpTool.putJSONCache(context, "key_user_info", Convert.toJson(user));

        UserProvider provider = UserProvider.Companion.getInstance();
        provider.init(context);
        assertEquals(2001, provider.getUserId());
        assertEquals(2, provider.getUserRole());
        assertEquals("Dr. Li", provider.getUserName());
        assertEquals("im-2001", provider.getUserYunxinAccid());
        assertEquals("City Hospital", provider.getUserHospitalName());
        assertEquals("7", provider.getUserHospitalId());
    }
}
