/*
 * Builds the stream settings dialog, with one spinner of stream type codes and one of resolution
 * labels, once settings have loaded in the background. open or loadSettingsAsync starts a
 * SettingsLoadThread that queries the camera. Only on success does that thread post a
 * ShowDialogTask, so showDialog runs on the UI thread. activity, context and cameraSettings are
 * package-private because that thread reads them directly.
 */
package app.camera.motiondetection;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.CameraControl;
import app.camera.impl2.CameraController;
import app.camera.model.Resolution;
import app.device.dialog.DialogStyler;
import app.stream.StreamInfo;
import net.jalvovia.HttpFetcher;

import java.util.ArrayList;

public class StreamSettingsDialog
{
    Activity         activity      = null;
    Context          context       = null;
    CameraControl cameraSettings = null;

    private Spinner streamTypeSpinner = null;
    private Spinner resolutionSpinner = null;

    public StreamSettingsDialog(Activity activity, StreamInfo screenProfile, HttpFetcher httpFetcher)
    {
        this.activity = activity;

        OccmApplication app = (OccmApplication) activity.getApplication();
        context = activity.getApplicationContext();
         // The controller is created once here and reused by every load thread this dialog starts.
         this.cameraSettings =  new CameraController(screenProfile, httpFetcher);
    }

    /**
     * Must run on the UI thread, since it creates and shows views; it is reached through
     * ShowDialogTask rather than called from the load thread. Each call builds a new dialog and
     * rebinds both spinner fields to its views.
     */
    final void showDialog(int dialogPosition)
    {
        AppCompatDialog dlg = new AppCompatDialog(activity);
        dlg.setContentView(R.layout.dialog_camera_settings__hd__stream);
        dlg.setTitle(context.getString(R.string.dialog_settings_hd_stream__title));
        dlg.setCancelable(true);

        streamTypeSpinner = (Spinner) dlg.findViewById(R.id.stream_type_spinner);
        resolutionSpinner = (Spinner) dlg.findViewById(R.id.resolution_spinner);

        // The type spinner lists the fixed codes 0 to 3 as plain integers, which ArrayAdapter
        // shows through their toString values.
        ArrayList<Integer> types = new ArrayList<>();

        types.add(0);
        types.add(1);
        types.add(2);
        types.add(3);

        ArrayAdapter<Integer> typesAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, types);

        typesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        streamTypeSpinner.setAdapter(typesAdapter);
        OnItemSelectedListener internalOnItemSelectedListener = new OnItemSelectedListener()
        {

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {}

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Integer code = (Integer) parent.getSelectedItem();
            }
        };
        streamTypeSpinner.setOnItemSelectedListener(internalOnItemSelectedListener);
        streamTypeSpinner.setSelection(0);

        ArrayList<String> res = new ArrayList<>();

        // Each label gets a trailing space, and the resolution selection listener below compares
        // against these exact strings, so the labels and the comparison must stay in step.
        final String hRes   = Resolution.toLabel(Resolution._720P) + " ";
        final String vgaRes = Resolution.toLabel(Resolution.VGA) + " ";

        res.add(hRes);
        res.add(vgaRes);

        ArrayAdapter<String> resolutionAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, res);

        resolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        resolutionSpinner.setAdapter(resolutionAdapter);
        resolutionSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
        {

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {}

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String selectedText = (String) parent.getSelectedItem();

                if (selectedText.equals(hRes) == true)
                {

                } else if (selectedText.equals(vgaRes) == true)
                {
                }
            }
        });
        // Index 0 is the 720p label, so it is the initial entry.
        resolutionSpinner.setSelection(0);


        // The general style is applied first, then the position-dependent one.
        DialogStyler.applyStyle(dlg);
        DialogStyler.applyStyle(dlg, dialogPosition);

        dlg.show();
    }

    public void open()
    {
        // Uses the fixed value 17 as the dialog position.
        loadSettingsAsync(17);
    }

    public void loadSettingsAsync(int dialogPosition)
    {
        // Each call starts a new thread, so repeated calls can load and open more than one dialog.
        Thread thread = new SettingsLoadThread(this, dialogPosition);
        thread.start();
    }

}
