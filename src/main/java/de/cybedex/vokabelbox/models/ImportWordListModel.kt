/*
 * Collects word pairs parsed for import into a box, and finds which pairs duplicate each other,
 * words of an existing box or gathering words. addWord fills wordList. removeInternalDuplicates
 * drops exact copies, markDuplicates groups words sharing a front, and markBoxDuplicates and
 * markGatheringDuplicates compare against outside lists. During marking, isHard serves as the mark
 * and isStarred as the keep flag, and resetWordFlags or resetWordList delete hard words that are
 * not starred. The box, the languages, the lists and isChecked all survive a Parcel round trip.
 */
package de.cybedex.vokabelbox.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import de.cybedex.vokabelbox.model.Language

class ImportWordListModel : Parcelable{
    var box: Box
    var naLanguage: Language? = null
    var foLanguage: Language? = null

    var wordList: ArrayList<Word>
        private set
    var duplicateWordPositions: ArrayList<DuplicateWordPosition?>
        private set

    /**
     * Box words matched by front in markBoxDuplicates; resetWordList drops the starred ones.
     */
    var duplicateBoxWordList: ArrayList<Word?>
        private set
    /**
     * Gathering words sharing a front with an import word, each already set to isCorrect false by
     * markGatheringDuplicates.
     */
    var duplicateGatheringWordList: ArrayList<Word?>
        private set
    /**
     * Both markBoxDuplicates and markGatheringDuplicates append wordList positions here, so
     * entries from the two passes share one list.
     */
    var duplicateIndices: ArrayList<Int?>
    var isChecked: Boolean

    constructor() {
        this.wordList = ArrayList<Word>()
        this.box = Box()
        this.duplicateWordPositions = ArrayList<DuplicateWordPosition?>()
        this.duplicateBoxWordList = ArrayList<Word?>()
        this.duplicateGatheringWordList = ArrayList<Word?>()
        this.duplicateIndices = ArrayList<Int?>()
        this.isChecked = false
    }

    /**
     * Reads in the same order writeToParcel writes; box must be non-null when written or this
     * throws, while a language not yet chosen comes back as null.
     */
    private constructor(`in`: Parcel) {
        this.box = `in`.readParcelable<Box?>(Box::class.java.getClassLoader())!!
        this.naLanguage = `in`.readSerializable() as Language?
        this.foLanguage = `in`.readSerializable() as Language?
        this.wordList = `in`.createTypedArrayList<Word>(Word.CREATOR)!!
        this.duplicateBoxWordList = `in`.createTypedArrayList<Word>(Word.CREATOR)!!
        this.duplicateGatheringWordList = `in`.createTypedArrayList<Word>(Word.CREATOR)!!
        this.duplicateIndices = ArrayList<Int?>()
        `in`.readList(this.duplicateIndices, Int::class.java.getClassLoader())
        this.duplicateWordPositions = `in`.createTypedArrayList<DuplicateWordPosition?>(DuplicateWordPosition.CREATOR)!!
        this.isChecked = `in`.readByte().toInt() != 0
    }

    fun setBoxName(boxName: String) {
        this.box.setName(boxName)
    }

    fun loadNaLanguage(context: Context, naLanguageName: String) {
        this.naLanguage = loadLanguage(context, naLanguageName)
    }

    fun loadFoLanguage(context: Context, foLanguageName: String) {
        this.foLanguage = loadLanguage(context, foLanguageName)
    }

    fun removeInternalDuplicates() {
        var i = 0
        while (i < wordList.size) {
            var a = wordList.size - 1
            while (a >= i + 1) {
                // Walks down from the end so that removing index a never shifts an unvisited
                // entry; later exact copies of word i are dropped and the first copy is kept.
                if (wordList.get(i).isSameWord(wordList.get(a))) {
                    wordList.removeAt(a)
                }
                a--
            }
            i++
        }
    }

    fun markDuplicates() {
        // comparison with every other word
        var i = 0
        while (i < wordList.size) {
            val duplicatePosition = DuplicateWordPosition()

            for (a in i + 1..<wordList.size) {
                // test if word with same front is in list
                if (!wordList.get(a).isHard && wordList.get(i)
                        .hasSameFront(wordList.get(a))
                ) {
                    // isHard marks group membership, and isStarred is set only on the first word
                    // of a group. Hard words are never taken as candidates, so a word lands in at
                    // most one group. For fronts [cat, dog, cat, cat] the group is [0, 2, 3], with
                    // only index 0 starred.
                    if (!wordList.get(i).isHard) {
                        duplicatePosition.addPosition(i)
                        wordList.get(i).isHard = true
                        wordList.get(i).isStarred = true
                    }
                    if (!wordList.get(a).isHard) {
                        duplicatePosition.addPosition(a)
                        wordList.get(a).isHard = true
                    }
                }
            }
            if (duplicatePosition.positions.size != 0) {
                duplicateWordPositions.add(duplicatePosition)
            }
            i++
        }
    }

    fun resetWordFlags() {
        // removes all words that have one common front
        var i = 0
        while (i < wordList.size) {
            // Hard but unstarred words are removed without advancing i, since the next word slides
            // into slot i; all other words lose both flags. In the example above, only index 0 of
            // the cat group stays.
            if (wordList.get(i).isHard && !wordList.get(i).isStarred) {
                wordList.removeAt(i)
            } else {
                wordList.get(i).isStarred = false
                wordList.get(i).isHard = false
                i++
            }
        }
        // The group positions point into the list as it was before these removals, so they are
        // dropped.
        duplicateWordPositions = ArrayList<DuplicateWordPosition?>()
    }

    fun resetWordList() {
        var i = 0
        while (i < wordList.size) {
            if (wordList.get(i).isHard && !wordList.get(i).isStarred) {
                wordList.removeAt(i)
            } else {
                wordList.get(i).isStarred = false
                wordList.get(i).isHard = false
                i++
            }
        }
        i = 0
        while (i < duplicateBoxWordList.size) {
            // Removes starred box words; the i-- offsets the i++ so the word moved into slot i is
            // checked too.
            if (duplicateBoxWordList.get(i)!!.isStarred) {
                duplicateBoxWordList.removeAt(i)
                i--
            }
            i++
        }
        duplicateIndices = ArrayList<Int?>()
    }

    /**
     * @param boxWordList Contains words from chosen box to check against the words that will be imported
     */
    fun markBoxDuplicates(boxWordList: ArrayList<Word?>) {
        var i = 0
        while (i < wordList.size) {
            for (a in boxWordList.indices) {
                if (wordList.get(i).isSameWord(boxWordList.get(a))) { // Box Duplicate?
                    // An exact match removes the import word, and i-- keeps the loop on the word
                    // that slides into slot i. Indices recorded earlier are unaffected, since only
                    // later slots shift. Only the first box word that matches either way counts.
                    wordList.removeAt(i)
                    i--
                    break
                } else if (wordList.get(i).hasSameFront(boxWordList.get(a))) {
                    // Same front only: the word stays, starred and hard, so resetWordList keeps it
                    // and clears its flags.
                    duplicateIndices.add(i)
                    wordList.get(i).isStarred = true
                    wordList.get(i).isHard = true
                    duplicateBoxWordList.add(boxWordList.get(a))
                    break
                }
            }
            i++
        }
    }

    fun markGatheringDuplicates(gatheringWords: ArrayList<Word?>) {
        for (i in wordList.indices) {
            for (a in gatheringWords.indices) {
                if (wordList.get(i).isSameWord(gatheringWords.get(a))) {
                    // An exact match only clears the import word's isCorrect, which addWord set to
                    // true. Nothing is removed, so iterating over the indices stays valid.
                    wordList.get(i).isCorrect = false
                    break
                } else if (wordList.get(i).hasSameFront(gatheringWords.get(a))) {
                    duplicateIndices.add(i)
                    // A front match sets the gathering word's isCorrect to false instead and
                    // records it with the import word's position. Only the first gathering word
                    // that matches either way counts.
                    gatheringWords.get(a)!!.isCorrect = false
                    duplicateGatheringWordList.add(gatheringWords.get(a))
                    break
                }
            }
        }
    }

    fun removeMarkedGatheringWords() {
        var i = 0
        while (i < duplicateGatheringWordList.size) {
            // Entries whose isCorrect is true are dropped, and i only advances past entries that
            // are kept.
            if (duplicateGatheringWordList.get(i)!!.isCorrect) {
                duplicateGatheringWordList.removeAt(i)
            } else {
                i++
            }
        }
    }

    fun addWord(naWord: String, foWord: String) {
        val word = Word()

        word.frontText = naWord
        word.backText = foWord
        // Starts true so that markGatheringDuplicates can flag an exact gathering match by setting
        // it to false.
        word.isCorrect = true

        wordList.add(word)
    }

    private fun loadLanguage(context: Context, languageName: String): Language? {
        return Language.fromLocalizedName(context, languageName)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Must stay in the order the parcel constructor reads; box is written through its own
        // Parcelable.
        dest.writeParcelable(this.box, flags)
        dest.writeSerializable(this.naLanguage)
        dest.writeSerializable(this.foLanguage)
        dest.writeTypedList(this.wordList)
        dest.writeTypedList(this.duplicateBoxWordList)
        dest.writeTypedList(this.duplicateGatheringWordList)
        dest.writeList(this.duplicateIndices)
        dest.writeTypedList(this.duplicateWordPositions)
        dest.writeByte((if (this.isChecked) 1 else 0).toByte())
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ImportWordListModel?> =
            object : Parcelable.Creator<ImportWordListModel?> {
                override fun createFromParcel(`in`: Parcel): ImportWordListModel? {
                    return ImportWordListModel(`in`)
                }

                override fun newArray(size: Int): Array<ImportWordListModel?> {
                    return arrayOfNulls<ImportWordListModel>(size)
                }
            }
    }
}
