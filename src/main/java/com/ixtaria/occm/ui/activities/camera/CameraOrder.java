/*
 * Keeps the user's display order of camera ids as a JSON string list under the list-items-index
 * key in AppPreferences. The list is loaded once in the constructor and written back after each
 * change that actually happens. sortItems first appends ids it has never seen, then sorts the
 * given items by their position. The move methods swap a camera with its neighbours, passing over
 * ids not in the given enabled set, so each step changes its place among the visible cameras. The
 * public methods are synchronized because they share cameraOrder.
 */
package com.ixtaria.occm.ui.activities.camera;

import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.support.JsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import util.text.Strings;

public class CameraOrder {

    private AppPreferences settings;

    /**
     * The position in this list is the camera's rank; loadOrder replaces the whole list.
     */
    private List<String> cameraOrder = new ArrayList<>();



    public CameraOrder(AppPreferences settings) {

        this.settings = settings;

        loadOrder();
    }

    /**
     * Collections.sort is stable, and sortItems adds every missing id first, so each item has a
     * real position here.
     */
    private void sortByOrder(List<CameraListItem> cameras) {

        Collections.sort(cameras, new Comparator<CameraListItem>() {
            @Override
            public int compare(CameraListItem source, CameraListItem dest) {

                int orderSource = indexOf(source.cameraInfo.id);
                int orderDest = indexOf(dest.cameraInfo.id);

                if (orderSource < orderDest) {
                    return -1;
                }

                if (orderSource == orderDest) {
                    return 0;
                }

                return 1;
            }
        });
    }

    /**
     * Linear search that returns -1 when the id is absent; cameraId.equals means a null id throws.
     */
    private int indexOf(String cameraId) {

        for (int i = 0; i < this.cameraOrder.size(); i++) {

            if (cameraId.equals(this.cameraOrder.get(i))) {
                return i;
            }
        }

        return -1;
    }


    private void loadOrder() {

        String json = this.settings.getListItemsIndex();

        this.cameraOrder = JsonUtils.parseStringList(json);

        Strings.prettyPrintJson(json);
    }

    private void saveOrder() {

        // Gson writes the list as a JSON array of strings, the form loadOrder parses back.
        String json = new Gson().toJson(this.cameraOrder);

        this.settings.setListItemsIndex(json);

        Strings.prettyPrintJson(json);
    }

    private void swapOrder(int index0, int index1) {

        String temp = cameraOrder.get(index0);

        String value1 = cameraOrder.get(index1);

        cameraOrder.set(index0, value1);

        cameraOrder.set(index1, temp);
    }





    /**
     * Unknown ids are appended in the order of the input list, so new cameras land at the end, and
     * the order is saved only when at least one id was added.
     */
    private void addMissing(List<CameraListItem> cameras) {

        boolean save = false;


        for (CameraListItem item : cameras) {

            if (!cameraOrder.contains(item.cameraInfo.id)) {

                save = true;

                cameraOrder.add(item.cameraInfo.id);

                String u = "udpate index: add " + item.cameraInfo.id;
            }
        }

        if (save) {

            saveOrder();
        }
    }




    /**
     * While the id is not last, each moveDown call moves it at least one slot, so the loop ends
     * after at most size minus one calls.
     */
    public synchronized void moveToEnd(String id, Collection<String> enabledCameraIds) {

        boolean empty = id.isEmpty();

        boolean contained = this.cameraOrder.contains(id);

        while (indexOf(id) < this.cameraOrder.size() - 1) {

            moveDown(id, enabledCameraIds);
        }
    }

    /**
     * Example: order [A,B,C] with enabled {A,C}: moveDown(A) swaps to [B,A,C]; B is not enabled,
     * so it recurses and swaps to [B,C,A]; C is enabled, so it saves. If the id reaches the last
     * slot first, it returns without saving.
     */
    public synchronized void moveDown(String cameraId, Collection<String> enabledCameraIds) {

        boolean empty = cameraId.isEmpty();

        boolean contained = this.cameraOrder.contains(cameraId);

        if (this.cameraOrder.size() == 1) {

            // first item is also last item. There is nothing to sort.

            return;
        }

        int index = indexOf(cameraId);

        if (index == this.cameraOrder.size() - 1) {

            // last item - can't be moved any further down.

            return;
        }


        // swap with the next item

        swapOrder(index, index + 1);


        // After the swap, position index holds the neighbour the camera just passed, and the step
        // only counts once that neighbour is visible.
        if (enabledCameraIds.contains(cameraOrder.get(index))) {

            saveOrder();
        } else {

            // skip cameras that are not in the collection

            moveDown(cameraId, enabledCameraIds);
        }
    }

    /**
     * Mirror of moveToEnd: the loop runs until the id sits at position 0.
     */
    public synchronized void moveToStart(String id, Collection<String> enabledCameraIds) {

        boolean empty = id.isEmpty();

        boolean contained = this.cameraOrder.contains(id);

        while (indexOf(id) > 0) {

            moveUp(id, enabledCameraIds);
        }
    }

    public synchronized void moveUp(String cameraId, Collection<String> enabledCameraIds) {

        boolean empty = cameraId.isEmpty();

        boolean contained = this.cameraOrder.contains(cameraId);

        if (this.cameraOrder.size() == 1) {

            // first item is also last item. There is nothing to sort.

            return;
        }

        int index = indexOf(cameraId);

        if (index == 0) {

            // first item - can't be moved any further up.

            return;
        }


        // swap with the previous item

        swapOrder(index - 1, index);


        // After swapping with index - 1, position index holds the former predecessor; only an
        // enabled one ends the step and triggers a save.
        if (enabledCameraIds.contains(cameraOrder.get(index))) {

            saveOrder();
        } else {

            // skip cameras that are not in the collection

            moveUp(cameraId, enabledCameraIds);
        }
    }




    /**
     * Does nothing for an unknown id; otherwise the id is removed and the shorter order is saved.
     */
    public synchronized void removeItem(String cameraId) {

        if (indexOf(cameraId) >= 0) {

            this.cameraOrder.remove(indexOf(cameraId));

            saveOrder();
        }
    }

    /**
     * Sorts the caller's list in place and returns the same list object.
     */
    public synchronized List<CameraListItem> sortItems(List<CameraListItem> cameras){


        addMissing(cameras);


        sortByOrder(cameras);


        return cameras;
    }
}
