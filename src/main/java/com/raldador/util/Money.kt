package com.raldador.util

/**
 * Formats amounts the way salaries are written in India: thousands as full figures,
 * lakhs and crores as abbreviations. Other currencies use Western grouping.
 */
object Money {

    /**
     * Other currencies get their code as a prefix: 1234567 in "USD" gives "USD 1,234,567".
     */
    fun format(amount: Long, currency: String = "INR"): String =
        if (currency == "INR") formatInr(amount) else "$currency ${group(amount)}"

    /** Null when there is nothing to say rather than a dash where a figure would be. */
    fun range(min: Long?, max: Long?, currency: String = "INR"): String? = when {
        min != null && max != null -> "${format(min, currency)} – ${format(max, currency)}"
        min != null -> "${format(min, currency)}+"
        max != null -> "up to ${format(max, currency)}"
        else -> null
    }

    private fun formatInr(amount: Long): String = when {
        // The largest unit is checked first. 25000000 gives "₹2.5 Cr", 150000 gives "₹1.5 L", and
        // 95000 stays "₹95,000".
        amount >= 10_000_000L -> "₹${oneDecimal(amount, 10_000_000L)} Cr"
        amount >= 100_000L -> "₹${oneDecimal(amount, 100_000L)} L"
        else -> "₹${group(amount)}"
    }

    /**
     * Rounds to one decimal place (10.07 → 10.1) and drops a trailing zero
     * (20.0 → 20). Done in integer tenths so the rounding is correct rather than
     * floating-point approximate.
     */
    private fun oneDecimal(amount: Long, unit: Long): String {
        // Adding half a unit rounds half up. For 100700000 with unit 10000000, (1007000000 +
        // 5000000) / 10000000 = 101 tenths, which prints "10.1".
        val tenths = (amount * 10 + unit / 2) / unit
        val whole = tenths / 10
        val frac = tenths % 10
        return if (frac == 0L) "$whole" else "$whole.$frac"
    }

    /** Western grouping: 1234567 → 1,234,567. */
    private fun group(amount: Long): String =
        amount.toString()
            .reversed()
            .chunked(3)
            .joinToString(",")
            .reversed()
}
