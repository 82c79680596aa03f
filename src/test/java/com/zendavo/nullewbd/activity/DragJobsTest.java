package com.zendavo.nullewbd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendavo.nullewbd.activity.room.NewRoomActivity;
import com.zendavo.stub.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 要拖动的工作，经启动器的 drag 步骤（按下、长按、移动、抬起）由应用自己的触摸处理完成。
 */
@RunWith(RobolectricTestRunner.class)
public class DragJobsTest extends HomeTestBase {

    @Test
    public void aTileDraggedAboveTheGridMovesToAnotherRoom() throws Exception {
        CloudServer.Room bedroom = new CloudServer.Room();
        bedroom.id = "R9001";
        bedroom.floorId = cloud.family(family).floors.get(0).id;
        bedroom.name = "卧室";
        cloud.family(family).floors.get(0).rooms.add(bedroom);
        login();
        // 首次进首页的引导盖着格子，先关掉；门锁（第 1 格）拖到网格上方远处再放下
        steps("tap 下一步", "tap 我知道了", "drag recyclerView 1 0 -4");
        assertTrue(waitFor(() -> app.front() instanceof NewRoomActivity));

        steps("tap 卧室");
        assertTrue(waitFor(() -> "R9001".equals(cloud.family(family).devices.get(1).roomId)));
        assertTrue(waitFor(() -> app.front() instanceof MainActivity && home().adapter.getItemCount() == 1));
        assertEquals("卧室", home().mainActicityBinding.mainRoomTv.getText().toString());
        assertEquals("门锁", home().adapter.getList().get(0).getNickname());
    }
}
