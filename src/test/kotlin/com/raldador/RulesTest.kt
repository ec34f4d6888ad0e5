/*
 * Plain JVM tests of the rules the screens and the backend build on, with no activity launched.
 * They cover identifier normalising, quoting values into the autofill script, profile completion,
 * checks on apply links, counting feed filters, and the resume screen's file-type check. Each test
 * feeds fixed inputs and asserts exact outputs.
 */
package com.raldador

import com.raldador.data.network.FakeApiService
import com.raldador.data.repository.ProfileRepository
import com.raldador.domain.model.FeedFilters
import com.raldador.domain.model.Profile
import com.raldador.domain.usecase.ProfileCompletionRules
import com.raldador.ui.screens.home.filterCount
import com.raldador.ui.screens.resume.ResumeScreenModel
import com.raldador.util.ApplyAutofill
import com.raldador.util.Identifier
import com.raldador.util.PickedFile
import com.raldador.util.isUsableApplyUrl
import com.raldador.util.jsQuoted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the jobs rest on. */
class RulesTest {
    @Test
    fun identifiersAreEmailsOrPhonesAsTyped() {
        // Emails are trimmed and lower-cased. Phones keep their +, - and brackets but lose inner
        // spaces, as the third case shows: "(080) 2345 6789" becomes "(080)23456789".
        assertEquals("asha@mail.example", Identifier.normalize("  Asha@Mail.Example "))
        assertEquals("+91-98765-43210", Identifier.normalize("+91-98765-43210"))
        assertEquals("(080)23456789", Identifier.normalize("(080) 2345 6789"))
        // Each input must give null, and the input also serves as the failure message: too short,
        // empty, five digits, a domain with no dot, trailing text, or words around a number.
        for (refused in listOf("abc", "", "12345", "asha@mail", "asha@mail.example x", "phone 9876543210")) {
            assertNull(refused, Identifier.normalize(refused))
        }
    }

    @Test
    fun autofillValuesReachThePageUnchanged() {
        // The expected output is a JavaScript string literal. Single and double quotes, newlines
        // and backslashes are escaped, and "</" becomes "<\/".
        assertEquals("\"O\\'Brien \\\"Bob\\\"\\n<\\/script> \\\\\"", jsQuoted("O'Brien \"Bob\"\n</script> \\"))
        // The full name is split into a first and a last name at a space, and a null email becomes
        // an empty string in the script.
        val script = ApplyAutofill.script("O'Brien Bob", null, "+91 98765 43210")
        assertTrue("firstName: \"O\\'Brien\"" in script)
        assertTrue("lastName: \"Bob\"" in script)
        assertTrue("email: \"\"" in script)
        assertTrue("phone: \"+91 98765 43210\"" in script)
    }

    @Test
    fun completionWeighsTenFieldsEquallyAndCompletesAtEighty() {
        val profile = Profile(
            fullName = "Asha", headline = " ", currentRole = "Engineer", yearsExperience = 2.0,
            currentLocationCity = "Pune", preferredLocations = listOf("Pune"), preferredRoles = listOf("Engineer"),
            minSalaryInr = 1_000_000, skills = listOf("Kotlin"),
        )
        // Each of ten fields is worth 10. Here headline is blank and noticePeriodDays is unset, so
        // 8 of 10 gives 80, which still counts as complete.
        assertEquals(80, ProfileCompletionRules.percent(profile))
        assertEquals(listOf("headline", "noticePeriodDays"), ProfileCompletionRules.missingFields(profile))
        assertTrue(ProfileCompletionRules.isComplete(profile))
        // Emptying skills leaves 7 of 10, which is 70 and under the 80 needed.
        assertFalse(ProfileCompletionRules.isComplete(profile.copy(skills = emptyList())))
    }

    @Test
    fun onlyHttpLinksToARealHostAreUsable() {
        assertTrue(isUsableApplyUrl("https://careers.northwind.example/apply/1"))
        assertTrue(isUsableApplyUrl("http://127.0.0.1:8080/apply/job-1"))
        // Accepted because the host is jobs.test; the part before @ is only user info.
        assertTrue(isUsableApplyUrl("https://example.com@jobs.test/apply"))
        // Refused: null, empty, a scheme other than HTTP, example.com hosts in any letter case, a
        // missing host and a missing scheme.
        for (refused in listOf(null, "", "ftp://jobs.test/x", "https://example.com/jobs", "https://WWW.EXAMPLE.COM", "https:///x", "jobs.test/apply")) {
            assertFalse(refused.toString(), isUsableApplyUrl(refused))
        }
    }

    @Test
    fun filtersCountEachValueAndAreEmptyOnlyAtTheirDefaults() {
        val filters = FeedFilters(remote = true, minSalaryInr = 1_500_000, locations = listOf("Pune", "Delhi"), roles = listOf("Engineer"))
        // remote 1, salary 1, two locations 2 and one role 1 give 5, so each list entry counts on
        // its own.
        assertEquals(5, filters.filterCount())
        assertTrue(FeedFilters().isEmpty)
        assertFalse(FeedFilters(remote = true).isEmpty)
        // A single role is enough to keep the filters from being empty.
        assertFalse(filters.copy(remote = false, minSalaryInr = null, locations = emptyList()).isEmpty)
    }

    @Test
    fun aPickedFileOtherThanPdfOrDocxIsRefused() {
        val model = ResumeScreenModel(ProfileRepository(FakeApiService()))
        model.onFilePicked(PickedFile("notes.txt", "text/plain", ByteArray(3)))
        // State is read right after onFilePicked returns, so the type check must set the error
        // synchronously, with no network call.
        assertEquals("Only PDF and DOCX files are supported.", model.state.value.error)
    }
}
