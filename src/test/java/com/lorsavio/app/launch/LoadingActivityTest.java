package com.lorsavio.app.launch;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.core.utils.AppUtil;
import com.lorsavio.libs.wisecommonlib.localdata.AppSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.ad.BannerVo;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;
import com.lorsavio.stub.server.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The start: Application and LoadingActivity to the main tabs with the server stand-in's content,
 * and the launch's branches (start ad, version offer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoadingActivityTest {

    private final HospitalServer server = AppDriver.server();

    @Test
    public void startReachesTheMainTabsShowingTheServersContent() throws Exception {
        AppDriver app = new AppDriver(System.out);
        app.start();

        assertTrue(app.current() instanceof MainTabActivity);
        // the server's latest version is newer than this app's: the update is offered
        JSONObject latest = server.find("versions", "productCode", ConfigUtil.getProductName());
        assertNotNull(app.find("发现新版本"));
        assertNotNull(app.find(latest.getString("version")));
        app.tap("以后再说");
        assertNull(app.find("发现新版本"));

        // home: the org of this app's tenant, as the server has it
        assertEquals(server.find("orgs", "tenantId", ConfigUtil.getAppId()).getString("orgFullName"),
                LocalDataUtil.getInstance().getOrg().orgFullName);
        assertNotNull(app.find("搜索医生、科室、疾病"));
        // three tabs shown (Home, Health, My)
        try {
            app.tab(4);
            fail("a fourth tab shows");
        } catch (IllegalArgumentException expected) {
        }
        app.tab(2);
        assertNotNull(app.find("健康百科"));
        assertNotNull(app.find("中医体质辨识"));
        app.tab(3);
        assertNotNull(app.find("登录 / 注册"));

        // signed in: My shows the account's person, Home the server's unread message count
        app.login("13800000001", "demo1234");
        app.tab(3);
        assertTrue(app.current() instanceof MainTabActivity);
        assertNotNull(app.find("张三"));
        assertNull(app.find("登录 / 注册"));
        app.tab(1);
        int unread = 0;
        for (JSONObject message : server.findAll("messages", "userId", "u001")) {
            if (!message.getBooleanValue("read")) {
                unread++;
            }
        }
        assertEquals(String.valueOf(unread), ((TextView) app.find("tvMsg")).getText().toString());
    }

    @Test
    public void adShowsWhenStoredWithItsImageAndUpdateOnlyWhenNewer() throws Exception {
        JSONArray banners = server.table("banners");
        JSONObject banner = banners.getJSONObject(0);
        JSONObject latest = server.find("versions", "productCode", ConfigUtil.getProductName());
        String latestVersion = latest.getString("version");
        try {
            AppDriver app = new AppDriver(System.out);
            app.start();
            // first start (guide not seen yet): straight to main, meanwhile the download job
            // stored the server's start ad and fetched its image
            assertFalse(app.opened().contains(AdActivity.class));
            assertTrue(app.current() instanceof MainTabActivity);
            BannerVo ad = LocalDataUtil.getInstance().getLoadingAd();
            assertEquals(banner.getString("picture"), ad.picture);
            File image = new File(AppUtil.getStoreImageDir("ad") + "ad.png");
            byte[] picture = download(server.fileUrl(ad.picture));
            assertArrayEquals(picture, Files.readAllBytes(image.toPath()));

            // the update offer opens the server's apk, which is the stored file
            app.tap("立即更新");
            Intent view = null;
            for (Intent sent : app.outside()) {
                if (Intent.ACTION_VIEW.equals(sent.getAction())) {
                    view = sent;
                }
            }
            assertNotNull(view);
            assertEquals(server.fileUrl(latest.getString("fileId")), view.getDataString());
            assertArrayEquals(storedFile(latest.getString("fileId")), download(view.getDataString()));

            // guide seen (as left by an earlier version), ad stored and its image there: the ad screen, then main
            AppSharpref.getInstance().setShowGuide(false);
            assertTrue(opensAd(app));
            assertTrue(app.current() instanceof MainTabActivity);

            // image gone: straight to main
            assertTrue(image.delete());
            assertFalse(opensAd(app));

            // image back but the server has no ad any more: this start forgets the ad, the next goes straight to main
            Files.write(image.toPath(), picture);
            banners.remove(banner);
            opensAd(app);
            assertNull(LocalDataUtil.getInstance().getLoadingAd());
            assertFalse(opensAd(app));

            // the server's latest version is this one: no update offered
            latest.put("version", AppUtil.getVersionName(app.current()));
            app.start();
            assertTrue(app.current() instanceof MainTabActivity);
            assertNull(app.find("发现新版本"));

            // a newer version written with fewer parts: offered
            latest.put("version", "2.0");
            app.start();
            assertNotNull(app.find("发现新版本"));
        } finally {
            if (!banners.contains(banner)) {
                banners.add(banner);
            }
            latest.put("version", latestVersion);
        }
    }

    /** Starts the app again; whether the ad screen opened on the way to main. */
    private static boolean opensAd(AppDriver app) {
        int before = app.opened().size();
        app.start();
        // the ad screen counts its seconds down on the looper's clock, then opens main
        for (int i = 0; i < 5 && app.current() instanceof AdActivity; i++) {
            app.settle();
        }
        List<?> opened = app.opened().subList(before, app.opened().size());
        assertTrue(opened + " " + app.screen(), app.current() instanceof MainTabActivity);
        return opened.contains(AdActivity.class);
    }

    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A file as the server's data files hold it. */
    private static byte[] storedFile(String id) throws IOException {
        for (File data : new File(HospitalServer.DEFAULT_DATA).listFiles()) {
            JSONArray files = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getJSONArray("files");
            for (int i = 0; files != null && i < files.size(); i++) {
                JSONObject file = files.getJSONObject(i);
                if (id.equals(file.getString("id"))) {
                    return file.containsKey("base64") ? Base64.getDecoder().decode(file.getString("base64"))
                            : file.getString("text").getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        throw new AssertionError("no stored file " + id);
    }
}
