package de.cybedex.vokabelbox.models;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import de.cybedex.vokabelbox.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * An {@code object model} of an explorer item.
 * This {@code model} describes a single item in
 * the explorer and provides various functions to
 * validate the declared file or get information.
 */
public class FileExplorerItem {
    private File file;
    private String type;
    private int typeCode;
    private Context context;

    /**
     * The type string selects a cloud service entry or a local file; the typeCode changes which
     * documents count as supported.
     */
    public FileExplorerItem(
            Context context,
            File file,
            String type,
            int typeCode
    ) {
        this.file = file;
        this.type = type;
        this.typeCode = typeCode;
        this.context = context;
    }

    public File getFile() {
        return file;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the icon resource for this file item
     * depending on the {@code type} value.
     *
     * @return
     * drawable icon resource.
     */
    public int getIconResource() {
        // Cloud service entries get a fixed icon whatever file they hold; every other type falls
        // back to the file's own icon.
        switch (type) {
            case "file_explorer_dropbox":
                return R.drawable.ic_dropbox;
            case "file_explorer_one_drive":
                return R.drawable.ic_onedrive;
            case "file_explorer_google_drive":
                return R.drawable.ic_google_drive;
            default:
                return getFileIcon();
        }
    }

    /**
     * Returns the display name of this file item
     * depending on the {@code type} value.
     *
     * @return
     * the service name or the file name.
     */
    public String getDisplayName() {
        switch (type) {
            case "file_explorer_dropbox":
                return context.getString(R.string.dropbox);
            case "file_explorer_one_drive":
                return context.getString(R.string.one_drive);
            case "file_explorer_google_drive":
                return context.getString(R.string.google_drive);
            default:
                // For non-service types the file must be non-null, or this throws.
                return file.getName();
        }
    }

    /**
     * Return the modified text of this file item
     * depending on the {@code type} value.
     *
     * @return
     * if {@code type} is 'file_explorer_file', the item
     * count of a directory or the {@code lastModified}
     * time and date of a file, otherwise null.
     */
    public String getModifiedText() {
        // Only "file_explorer_file" items get text; every other type returns null, so callers must
        // handle null.
        switch (type) {
            case "file_explorer_file":
                // Check if file is folder and not file.
                if (file.isDirectory())
                    return getItemCountText();

                // Format the last modified time and date.
                Date lastModDate = new Date(file.lastModified());
                DateFormat fmtTime = android.text.format.DateFormat.getTimeFormat(context);
                DateFormat fmtDate = android.text.format.DateFormat.getDateFormat(context);

                // Time comes before date, each in the device's locale format.
                return fmtTime.format(lastModDate) + " " + fmtDate.format(lastModDate);
        }

        return null;
    }

    /**
     * Returns the resource icon for this file item,
     * depending on the file suffix or type code.
     *
     * @return
     * drawable int resource.
     */
    private int getFileIcon() {
        // Check if file is directory and not file.
        if (file.isDirectory())
            return R.drawable.ic_folder;

        // Get the file extension.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());

        // Type code 231 only accepts the database file.
        if (typeCode == 231) {
            // In this mode only the exact file name "vocabularyBox.db" gets the matching icon; any
            // other .db file is marked as not matching.
            switch (fileExtension) {
                case "db":
                    if (file.getName().equals("vocabularyBox.db"))
                        return R.drawable.ic_document_db_right;
                    else
                        return R.drawable.ic_document_db_false;
                case "txt":
                    return R.drawable.ic_document_false;
                case "xlsx":
                case "xls":
                    return R.drawable.ic_document_xls_false;
                default:
                    return R.drawable.ic_document_db_false;
            }
        } else { // Normal explorer file icons
            switch (fileExtension) {
                case "xlsx":
                case "xls":
                    return R.drawable.ic_document_xls_right;
                case "txt":
                    return R.drawable.ic_document_false;
                default:
                    return R.drawable.ic_document_db_false;
            }
        }
    }

    /**
     * The rules here must stay in step with the icons from getFileIcon, which mark the same files
     * as matching.
     */
    public boolean isSupportedDocument() {
        // The name is compared exactly, so a differently cased name is rejected.
        if (typeCode == 231)
            return file.getName().equals("vocabularyBox.db");

        return "xls".equals(MimeTypeMap.getFileExtensionFromUrl(
                Uri.fromFile(file).toString())) ||
                "xlsx".equals(MimeTypeMap.getFileExtensionFromUrl(
                        Uri.fromFile(file).toString()));
    }

    /**
     * Returns the number of entries in the directory
     * as text, or the empty text if it has none.
     *
     * @return
     * item count text.
     */
    private String getItemCountText() {
        int itemCount;

        // listFiles returns null when the folder cannot be read, which is shown as empty.
        File[] files = file.listFiles();
        if (files != null)
            itemCount = files.length;
        else
            itemCount = 0;

        // One entry uses the singular string and zero uses the empty text; the count is prepended
        // without a space.
        if (itemCount == 1)
            return itemCount + context.getString(R.string.document);
        else if (itemCount == 0)
            return context.getString(R.string.empty);
        else
            return itemCount + context.getString(R.string.documents);
    }
}
