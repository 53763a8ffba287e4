package pelvivik.monitorbms.util

/**
 * The counter starts at 1 and lives in memory, so ids restart at 1 in each new process.
 */
private var jobIdCounter = 1

// Every read returns a new id
val nextJobId: Int get() = jobIdCounter++
