package com.garmedor.translatelib.json

/**
 * The Google reply (dj=1): {"sentences":[{"trans":..,"orig":..}],"src":..}; only the
 * sentences' translations are read.
 */
class GoogleTransResult {
    var sentences: List<Sentence>? = null

    class Sentence {
        var trans: String? = null
    }
}
