/*
 * Holds the app's user-facing texts as compile-time constants grouped by screen, with one function
 * that builds the remaining-swipes message; const values are inlined wherever they are used.
 */
package com.raldador

/**
 * Centralised user-facing strings for the Roleon mobile application.
 */
object Strings {
    const val appName = "Roleon"

    // Auth
    const val authTitle = "Sign in"
    /**
     * Says that the one identifier field takes either an email or a phone number, matching
     * authIdentifierLabel and the code-entry texts below.
     */
    const val authSubtitle = "Email or phone — we'll send a one-time code."
    const val authIdentifierLabel = "Email or phone"
    const val sendCode = "Send code"
    const val getStarted = "Get started"
    const val otpTitle = "Enter your code"
    const val otpResend = "Resend code"

    // Onboarding
    const val onboardingTitle1 = "Your resume. Your role. On."
    const val onboardingTitle2 = "Swipe right. Apply instantly."
    const val onboardingTitle3 = "AI matches you to jobs that actually fit."

    // Resume
    const val resumeTitle = "Upload your resume"
    /**
     * Gives the same 5 MB limit as resumeTooLarge; both are plain text, so a new limit means
     * editing both.
     */
    const val resumeSubtitle = "PDF or DOCX, up to 5 MB."
    const val resumeDropZone = "Tap to choose a file"
    const val resumeReading = "Reading your resume with AI…"
    /**
     * Differs from resumeReading: it says reading was already under way and polling goes on, not
     * that it has just begun.
     */
    const val resumeParsingInProgress = "Your resume is already being read. We'll keep checking."
    const val resumeUploading = "Uploading your resume…"
    const val resumeTooLarge = "That file is over 5 MB."
    const val resumeUnsupported = "Only PDF and DOCX files are supported."
    const val resumeQueued = "Resume queued for processing…"
    const val resumeStatusFailed = "Status: Failed"
    /**
     * Covers a file that was stored but gave no details, unlike resumeStatusFailed, and sends the
     * user to manual entry as resumeSkip does.
     */
    const val resumeNotParsed = "We saved your resume but couldn't read any details from it. You can fill your profile in yourself."
    /**
     * Asks for a retry; resumeRetry and retry are two separate labels for that action.
     */
    const val resumeTimedOut = "Resume parsing is taking too long. Try again."
    const val resumeSkip = "Fill it in manually instead"
    const val resumeRetry = "Read again"
    const val retry = "Retry"

    // Profile
    const val profileTitle = "Finish your profile"
    const val profileFullName = "Full name"
    const val profileHeadline = "Headline"
    const val profileCurrentRole = "Current role"
    const val profileCurrentCity = "Current city"
    const val profileYearsExperience = "Years of experience"
    const val profilePreferredCities = "Preferred cities"
    const val profilePreferredRoles = "Preferred roles"
    const val profileSalaryRange = "Expected salary"
    const val profileNoticePeriod = "Notice period (days)"
    const val profileSkills = "Skills"
    const val profileOpenToRemote = "Open to remote"
    const val profileContinue = "Continue"

    // Feed
    const val feedEmpty = "No more jobs for now. Check back in an hour."
    const val feedFilter = "Filter"
    const val feedFiltersTitle = "Filters"
    const val feedRoles = "Roles"
    const val feedLocations = "Locations"
    const val feedRemoteOnly = "Remote only"
    const val feedMinimumSalary = "Minimum salary"
    const val feedClearFilters = "Clear"
    const val feedApplyFilters = "Show jobs"
    const val feedSaved = "Saved!"
    /**
     * The reset time, midnight UTC, is fixed text; nothing in this object works it out.
     */
    const val dailyLimitReached = "Daily swipe limit reached — resets at midnight UTC"
    /**
     * A function rather than a const because it interpolates count: dailyLeft(3) returns "3 swipes
     * left today", and the number is inserted as given, whatever its value.
     */
    fun dailyLeft(count: Int) = "$count swipes left today"

    // Job detail
    const val jobWhyMatch = "Why this match"
    const val jobApplyNow = "Apply now"
    const val jobSave = "Save"

    // Apply bottom sheet
    const val cancel = "Cancel"

    // Applications
    const val applicationsTitle = "Applications"
    const val applicationsEmpty = "No applications yet."
    /**
     * Has the same text as profileContinue but is a separate constant, so each screen's button can
     * be reworded on its own.
     */
    const val applicationsContinue = "Continue"
    const val applicationsWithdraw = "Withdraw"
    const val applicationsWithdrawTitle = "Withdraw application?"
    const val applicationsWithdrawMessage = "This will mark this application as withdrawn."

    // Application status labels
    const val statusPending = "Pending"
    const val statusSubmitted = "Submitted"
    const val statusFailed = "Failed"

    // External apply
    const val applyOpenInBrowser = "Open in browser"
    const val applyUseInApp = "Use in-app form"
    /**
     * Goes with applyOpenInBrowser; applyLinkUnavailable is tied to a job, while linkUnavailable
     * is the general message for any link.
     */
    const val applyBrowserOpened = "Your application opened in your browser. Return here when you're done."
    const val applyLinkUnavailable = "This application link is unavailable. Try another job."
    const val applyDone = "Done"
    const val applyBanner = "Tap submit when done — we'll track your application."
    const val linkUnavailable = "Couldn't open that link."

    // Saved
    const val savedTitle = "Saved"
    /**
     * Names swipe-up as the save gesture, so it must change if that gesture does.
     */
    const val savedEmpty = "Nothing saved yet. Swipe up on a job to keep it."
    const val savedLongPressHint = "Long-press a card to remove it"
    const val savedRemove = "Remove"
    const val savedRemoved = "Removed from saved"

    // Settings
    const val settingsTitle = "Settings"
    const val settingsEditProfile = "Edit profile"
    const val settingsPreferences = "Preferences"
    const val settingsAlexaTitle = "RoleOn on Alexa"
    const val settingsAlexaDescription = "Hear new job matches on your Echo and prepare applications by voice."
    const val settingsAlexaSafety = "Employer websites still open in RoleOn for your final review."
    const val settingsAlexaConnect = "Connect Alexa"
    /**
     * Describes the state in which connecting Alexa is not yet offered.
     */
    const val settingsAlexaUnavailable = "Available after the Alexa skill is published."
    const val settingsPrivacy = "Privacy"
    const val settingsTerms = "Terms"
    const val settingsVersion = "Version"
    const val settingsLogout = "Log out"

    // External URLs
    const val privacyUrl = "https://www.jobapp.example/privacy"
    /**
     * These two are web addresses, not display text, kept beside the Privacy and Terms labels they
     * go with.
     */
    const val termsUrl = "https://www.jobapp.example/terms"

    // Offline banner
    const val offlineNotice = "Offline — showing your last synced list"

    // Bottom nav labels
    const val navHome = "Jobs"
    /**
     * The bottom navigation labels repeat some screen titles, such as applicationsTitle, as
     * separate constants.
     */
    const val navApplications = "Applications"
    const val navSaved = "Saved"
    const val navSettings = "Settings"

    // Match
    const val matchSuffix = "match"

    // Generic errors
    const val genericError = "Something went wrong. Try again."
}
