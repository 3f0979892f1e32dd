/*
 * Collects verbs parsed for import along with their two languages, and finds which verbs duplicate
 * each other or verbs already in a box. addVerb fills verbList. removeInternalDuplicates drops
 * exact copies, markDuplicates groups verbs sharing an infinitive, and markBoxDuplicates checks
 * against a box's verbs. The marking passes keep their state in each verb's marked and hidden
 * flags, which removeMarkedVerbs and resetImportState read to delete marked, unhidden verbs and
 * clear the flags on the rest. All of it survives a Parcel round trip.
 */
package de.cybedex.vokabelbox.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import de.cybedex.vokabelbox.model.Language

class ImportVerbListModel : Parcelable {
    var verbList: ArrayList<Verb>
        private set

    var naLanguage: Language? = null
    var foLanguage: Language? = null

    /**
     * One group per markDuplicates hit, holding the verbList positions that share an infinitive.
     */
    var duplicateVerbPositions: ArrayList<DuplicateWordPosition?>
        private set

    /**
     * markBoxDuplicates adds to this and duplicateIndices together, so entry k here is the box
     * verb sharing an infinitive with the import verb at position duplicateIndices[k].
     */
    var duplicateBoxVerbList: ArrayList<Verb?>
        private set
    var duplicateIndices: ArrayList<Int?>
        private set

    private var checked = false

    constructor() {
        this.verbList = ArrayList<Verb>()
        this.duplicateVerbPositions = ArrayList<DuplicateWordPosition?>()
        this.duplicateBoxVerbList = ArrayList<Verb?>()
        this.duplicateIndices = ArrayList<Int?>()
    }

    private constructor(`in`: Parcel) {
        // A language that was still null when written comes back as null.
        this.naLanguage = `in`.readSerializable() as Language?
        this.foLanguage = `in`.readSerializable() as Language?
        this.verbList = `in`.createTypedArrayList<Verb>(Verb.CREATOR)!!
        this.duplicateBoxVerbList = `in`.createTypedArrayList<Verb>(Verb.CREATOR)!!
        this.duplicateIndices = ArrayList<Int?>()
        `in`.readList(this.duplicateIndices, Int::class.java.classLoader)
        this.duplicateVerbPositions = `in`.createTypedArrayList<DuplicateWordPosition?>(DuplicateWordPosition.CREATOR)!!
        this.checked = `in`.readByte().toInt() != 0
    }

    fun loadNaLanguage(context: Context, naLanguageName: String) {
        this.naLanguage = loadLanguage(context, naLanguageName)
    }

    fun loadFoLanguage(context: Context, foLanguageName: String) {
        this.foLanguage = loadLanguage(context, foLanguageName)
    }

    /**
     * Walks down from the end so that removing index a never shifts an entry not yet visited. For
     * [A, B, A'], where A' has A's forms, i = 0 removes index 2 and keeps B.
     */
    fun removeInternalDuplicates() {
        var i = 0
        while (i < verbList.size) {
            var a = verbList.size - 1
            while (a >= i + 1) {
                if (verbList.get(i).hasSameForms(verbList.get(a))) {
                    verbList.removeAt(a)
                }
                a--
            }
            i++
        }
    }

    fun markDuplicates() {
        // comparison with every other word
        var i = 0
        while (i < verbList.size) {
            val duplicatePosition = DuplicateWordPosition()

            for (a in i + 1..<verbList.size) {
                // test if verbs with same infinitive are in list
                if (!verbList.get(a).isMarked && verbList.get(i).hasSameInfinitive(verbList.get(a))) {
                    // Only the first verb of a group is hidden as well as marked, and later
                    // members are only marked. Marked verbs are never taken as candidates, so a
                    // verb joins at most one group. For infinitives [go, run, go, go] the group is
                    // [0, 2, 3], and only index 0 is hidden.
                    if (!verbList.get(i).isMarked) {
                        duplicatePosition.addPosition(i)
                        verbList.get(i).isMarked = true
                        verbList.get(i).setHidden(true)
                    }
                    if (!verbList.get(a).isMarked) {
                        duplicatePosition.addPosition(a)
                        verbList.get(a).isMarked = true
                    }
                }
            }
            if (duplicatePosition.positions.size != 0) {
                duplicateVerbPositions.add(duplicatePosition)
            }
            i++
        }
    }

    fun removeMarkedVerbs() {
        // removes all verbs that have one common infinitive
        var i = 0
        while (i < verbList.size) {
            // A marked verb that is not hidden is deleted and i stays put, because the next verb
            // slides into slot i. Hidden verbs survive with both flags cleared.
            if (verbList.get(i).isMarked && !verbList.get(i).isHidden()) {
                verbList.removeAt(i)
            } else {
                verbList.get(i).setHidden(false)
                verbList.get(i).isMarked = false
                i++
            }
        }
        duplicateVerbPositions = ArrayList<DuplicateWordPosition?>()
    }

    fun resetImportState() {
        var i = 0
        while (i < verbList.size) {
            if (verbList.get(i).isMarked && !verbList.get(i).isHidden()) {
                verbList.removeAt(i)
            } else {
                verbList.get(i).setHidden(false)
                verbList.get(i).isMarked = false
                i++
            }
        }
        i = 0
        while (i < duplicateBoxVerbList.size) {
            // The i-- cancels the i++, so the box verb that shifts into slot i is checked too.
            if (duplicateBoxVerbList.get(i)!!.isHidden()) {
                duplicateBoxVerbList.removeAt(i)
                i--
            }
            i++
        }
        duplicateIndices = ArrayList<Int?>()
    }

    fun markBoxDuplicates(boxVerbList: ArrayList<Verb?>) {
        var i = 0
        while (i < verbList.size) {
            for (a in boxVerbList.indices) {
                Log.d(
                    "ImportVerb",
                    "verb " + verbList.get(i).getInfinitive() + ", box " + boxVerbList.get(
                        a
                    )!!.getInfinitive()
                )
                // An exact match deletes the import verb, and i-- lets the verb that slides into
                // slot i be checked after the i++. Indices recorded earlier stay valid, since only
                // the current and later slots shift. Only the first box verb that matches either
                // way counts.
                if (verbList.get(i).hasSameForms(boxVerbList.get(a))) {
                    verbList.removeAt(i)
                    i--
                    Log.d("ImportVerb", "Is Super Duplicate")
                    break
                } else if (verbList.get(i).hasSameInfinitive(boxVerbList.get(a))) {
                    Log.d("ImportVerb", "Is na Duplicate")
                    // Same infinitive but different forms: the import verb is kept, hidden and
                    // marked, so resetImportState clears its flags instead of deleting it.
                    duplicateIndices.add(i)
                    verbList.get(i).setHidden(true)
                    verbList.get(i).isMarked = true
                    duplicateBoxVerbList.add(boxVerbList.get(a))
                    break
                }
                Log.d("ImportVerb", "No no Duplicate")
            }
            i++
        }
    }

    fun addVerb(naVerb: String, infinitive: String, simple: String, participle: String) {
        val verb = Verb()

        // naVerb goes into the infinitive slot, while the infinitive, simple and participle
        // arguments fill firstForm to thirdForm.
        verb.setInfinitive(naVerb)
        verb.firstForm = (infinitive)
        verb.secondForm = (simple)
        verb.thirdForm = (participle)

        verbList.add(verb)
    }

    private fun loadLanguage(context: Context, languageName: String): Language? {
        return Language.fromLocalizedName(context, languageName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must match the read order of the parcel constructor exactly; checked is written as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this.naLanguage)
        dest.writeSerializable(this.foLanguage)
        dest.writeTypedList(this.verbList)
        dest.writeTypedList(this.duplicateBoxVerbList)
        dest.writeList(this.duplicateIndices)
        dest.writeTypedList(this.duplicateVerbPositions)
        dest.writeByte((if (this.checked) 1 else 0).toByte())
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ImportVerbListModel?> =
            object : Parcelable.Creator<ImportVerbListModel?> {
                override fun createFromParcel(`in`: Parcel): ImportVerbListModel? {
                    return ImportVerbListModel(`in`)
                }

                override fun newArray(size: Int): Array<ImportVerbListModel?> {
                    return arrayOfNulls<ImportVerbListModel>(size)
                }
            }
    }
}
