/*
 * Lists file explorer entries, which may be local files, folders or cloud service entries, and
 * forwards taps to the owning fragment. Binding shows an icon, a name and an optional modification
 * text. A tap chooses its action by the entry's type string. For local entries, the handler checks
 * whether the entry is a folder, whether it has entries and can be read, or whether a file is a
 * supported document, before asking the fragment to open or import it. The list is stored by
 * reference, so changes to it need an adapter notification.
 */
package de.cybedex.vokabelbox.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.fragments.FileExplorerFragment;
import de.cybedex.vokabelbox.models.FileExplorerItem;

import java.io.File;
import java.util.ArrayList;

// adapter for showing all files and directories in file explorer
public class FileExplorerAdapter extends RecyclerView.Adapter<FileExplorerAdapter.FileExplorerViewHolder> {

    /**
     * Receives every action triggered by a tap; the adapter itself never navigates.
     */
    private FileExplorerFragment fileExplorerFragment;
    /**
     * The caller's list, stored without copying.
     */
    private ArrayList<FileExplorerItem> files;


    public FileExplorerAdapter(FileExplorerFragment fragment, ArrayList<FileExplorerItem> models) {

        fileExplorerFragment = fragment;
        this.files = models;
    }

    @Override
    public int getItemCount() {

        return files.size();
    }

    @Override
    public FileExplorerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_file_explorer, parent, false);
        return new FileExplorerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FileExplorerViewHolder holder, final int position) {

        holder.icon.setImageResource(files.get(position).getIconResource());
        holder.titleView.setText(files.get(position).getDisplayName());

        // Entries without a modification text hide the info line. The else branch makes it visible
        // again, because a recycled row may have hidden it for an earlier entry.
        if (files.get(position).getModifiedText() == null) { holder.infoView.setVisibility(View.GONE); }
        else {

            holder.infoView.setVisibility(View.VISIBLE);
            holder.infoView.setText(files.get(position).getModifiedText());
        }
    }


    @SuppressWarnings("ConstantConditions")
    class FileExplorerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout rowLayout;
        private ImageView icon;
        private TextView titleView;
        private TextView infoView;

        FileExplorerViewHolder(View view) {

            super(view);
            rowLayout = view.findViewById(R.id.ll_row);
            icon = view.findViewById(R.id.imageView);
            titleView = view.findViewById(R.id.tv_title);
            infoView = view.findViewById(R.id.tv_info);

            // Clicks are taken on the whole row layout.
            rowLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition gives the row's current position at click time, not the position
            // it was bound with.
            switch (files.get(getAdapterPosition()).getType()) {

                // Cloud service entries carry one of these type strings; any other type is handled
                // as a local file or folder.
                case "file_explorer_google_drive":
                    fileExplorerFragment.startDriveImport();
                    break;
                case "file_explorer_dropbox":
                    fileExplorerFragment.startDropboxChooser();
                    break;
                case "file_explorer_one_drive":
                    fileExplorerFragment.startOneDrivePicker();
                    break;
                default:
                    File file = files.get(getAdapterPosition()).getFile();

                    if (file.isDirectory()) {

                        // File.list() returns null when a path cannot be listed. Both that case
                        // and a folder with no entries show the empty-folder error, so the
                        // readability check below runs only for folders with entries.
                        if (file.list() == null || file.list().length == 0) {

                            fileExplorerFragment.showEmptyFolderError();
                        }
                        else {

                            if (file.canRead()) {

                                fileExplorerFragment.openDirectory(file.getPath());
                            }
                            else {

                                fileExplorerFragment.showUnreadableFolderError(file);
                            }
                        }
                    }
                    else {

                        // Files not flagged as supported documents show an error instead of the
                        // import dialog.
                        if (!files.get(getAdapterPosition()).isSupportedDocument()) {

                            fileExplorerFragment.showNoFileError();
                        }
                        else {

                            fileExplorerFragment.showImportDialog(file, true);
                        }
                    }
                    break;
            }
        }
    }
}
