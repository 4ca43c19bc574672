package sdk.stari.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StreamNetTest {

    @Test
    public void qosAddsUpUntilClearedAndCloneKeepsTheFigures() {
        JNIQos qos = new JNIQos();
        qos.addIncoming(2, 300);
        qos.addIncoming(1, 100);
        qos.addDropped(1, 50);
        JNIQos last = (JNIQos) qos.clone();
        qos.clear();

        assertNotSame(qos, last);
        assertEquals(3, last.getIncomingPackets());
        assertEquals(400, last.getIncomingBytes());
        assertEquals(50, last.getDroppedBytes());
        assertEquals(0, qos.getIncomingBytes());
    }

    @Test
    public void createStreamFailsWithoutAccessHost() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        String[] failure = new String[1];
        new CreateStreamThread(StreamConfig.ChannelType.LIVE, "room", "uid", new String[0], 0, new CreateStreamThread.Callback() {
            @Override
            public void onSucceeded(CreateStreamThread thread, String pushUrl, String streamUrl) {
                done.countDown();
            }

            @Override
            public void onFailed(CreateStreamThread thread, int errorCode, String errorMessage) {
                failure[0] = errorCode + " " + errorMessage;
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
        assertEquals("0 host not set", failure[0]);
    }
}
