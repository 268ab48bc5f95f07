package com.obrilio.esp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentador.qcdzhapp.utils.ZsgsInterface;
import com.obrilio.silent.util.FromTypeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the module's flows rest on: which scanned codes are the module's, and the source of a liveness check. */
@RunWith(RobolectricTestRunner.class)
public class ZsgsRulesTest {

    @Test
    public void onlyTheModulesCodesGoToTheModule() {
        ZsgsInterface zsgs = ZsgsInterface.getInstance("540000");
        for (String code : new String[]{"https://example.org/a", "sendMsgId=S1&signWay=1", "busiId=B1&pageNum=2",
                "randomCode=1&qrType=signVideo", "qrType=001", "qrType=onlyScanFace", "mobileUpload=1&zzlx=10",
                "flag=imgUploadPlugin", "uId=1&pId=2&bu=3"}) {
            assertTrue(code, zsgs.isZsgsQrCodeContent(code));
        }
        // one half of a pair, an ID-card upload code, plain text
        for (String code : new String[]{"sendMsgId=S1", "busiId=B1", "randomCode=1", "mobileUpload=1&zzlx=10&certype=1",
                "会议室WiFi：esp2024"}) {
            assertFalse(code, zsgs.isZsgsQrCodeContent(code));
        }
    }

    @Test
    public void livenessSourceComesFromTheCallerOrTheCheckType() {
        assertEquals("07", FromTypeUtils.getFromType("07", "sign"));
        assertEquals("05", FromTypeUtils.getFromType("", "sign"));
        assertEquals("01", FromTypeUtils.getFromType(null, "register"));
        assertEquals("08", FromTypeUtils.getFromType("", "login"));
    }
}
