/*
 * Turns a one-finger drag on a camera view into pan-tilt commands. The press point is stored; each
 * move measures the offset from it, maps the offset to one of eight compass sectors and then to a
 * PtzDirection; release sends Stop. Only changes of direction are sent, each queued on one
 * background executor shared by all handlers, where the camera's reverse settings are applied
 * before the CameraFactory-built controller moves the camera.
 */
package app.camera.view;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.camera.CameraDevice;
import app.camera.CameraFactory;
import app.camera.ptz.PtzDirection;
import app.stream.StreamInfo;
import camera.probe.error.ProbeException;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import net.jalvovia.HttpFetcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PtzGestureHandler {

    private CameraConfig item = null;
    /**
     * Volatile because the command thread sets it to null after a failed move while touch events
     * read it.
     */
    private volatile PtzDirection currentDirection = PtzDirection.Stop;
    private CameraDevice controller = null;
    /**
     * Static, so commands for every camera share one thread and a slow camera delays the others.
     */
    private static final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

    private float startX = -1.0f;
    private float startY = -1.0f;

    public PtzGestureHandler(CameraConfig item, StreamInfo controlInfo, HttpFetcher fetcher) {
        this.item = item;
        this.controller =  CameraFactory.create(controlInfo, fetcher);
        this.currentDirection = PtzDirection.Stop;
    }

    /**
     * Passing x first measures the angle from the positive y axis, which points down the screen;
     * dividing by pi gives -1..1: straight down 0, right 0.5, left -0.5, up 1.
     */
    private static float angleOf(float mx, float my) {
        final double pi = 3.141592653589793;
        float rad = (float) Math.atan2(mx, my);
        return (float)((float)rad / pi);
    }

    /**
     * A long drag inside one sector issues a single command; currentDirection changes as soon as
     * the command is queued, not when it completes.
     */
    private void setDirection(PtzDirection direction) {
        if (direction != currentDirection) {
            sendDirection(direction);
            long now = SystemClock.currentThreadTimeMillis();
            currentDirection = direction;
        }
    }

    private static int sectorOf(float dx, float dy) {
        // atan2(0, 0) is 0, which would read as straight down, so no offset returns sector 0,
        // which DirectionMapper maps to Stop.
        if (dx == 0 && dy == 0) {
            return 0;
        }

        float ang = angleOf(dx, dy);

        return sectorFromAngle(ang);
    }

    // Maps the normalized angle (-1..1) to one of eight sectors; 4 is straight down, 8 straight up.
    private static int sectorFromAngle(final float ang) {

        int sector = 8;
        // Even sectors include their boundary values and odd sectors exclude them, so exactly 5/8
        // lands in sector 2 and exactly 1/8 in sector 4; beyond ±7/8 falls through to 8.
        if (ang < 7 / 8f && ang > 5 / 8f) {
            sector = 1;
        } else if (ang <= 5 / 8f && ang >= 3 / 8f) {
            sector = 2;
        } else if (ang < 3 / 8f && ang > 1 / 8f) {
            sector = 3;
        } else if (ang <= 1 / 8f && ang >= -1 / 8f) {
            sector = 4;
        } else if (ang < -1 / 8f && ang > -3 / 8f) {
            sector = 5;
        } else if (ang <= -3 / 8f && ang >= -5 / 8f) {
            sector = 6;
        } else if (ang < -5 / 8f && ang > -7 / 8f) {
            sector = 7;
        } else {
            sector = 8;
        }
        return sector;
    }

    public void onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.startX = motionEvent.getX();
            this.startY = motionEvent.getY();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            setDirection(PtzDirection.Stop);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            float currentX = motionEvent.getX();
            float currentY = motionEvent.getY();

            float dx = currentX - this.startX;
            float dy = currentY - this.startY;

            int sector = sectorOf(dx, dy);
            PtzDirection direction = DirectionMapper.toDirection(sector);

            // Left and Right pass through mirrorHorizontal before sending; diagonal directions go
            // on as mapped.
            if (direction == PtzDirection.Left || direction == PtzDirection.Right) {
                direction = PtzDirection.mirrorHorizontal(direction);
            }

            setDirection(direction);
        }
    }

    public void sendDirection(final PtzDirection direction) {
        String msg = direction.toString() + " " + this.item.id;

        // Commands run one at a time on a single worker, so they reach the camera in the order sent.
        Runnable command = new Runnable() {
            @Override
            public void run() {
                // The reverse flags are read when the command runs, so a settings change also
                // affects commands still waiting in the queue.
                PtzDirection processedDirection = direction;
                if (item.settings.reverseVertical) {
                    processedDirection = PtzDirection.mirrorVertical(processedDirection);
                }

                if (item.settings.reverseHorizontal) {
                    processedDirection = PtzDirection.mirrorHorizontal(processedDirection);
                }

                // A ProbeException clears currentDirection, so the next touch event sends the
                // command again.
                try {
                    controller.move(processedDirection);
                } catch (ProbeException ex) {
                    currentDirection = null;
                }
            }
        };

        commandExecutor.execute(command);
    }

    public void setCallback(StreamInfo info) {
        controller.setStreamInfo(info);
    }

}
