package io.moj.mobile.android.motion.data.model

/*
 * The parts of a protection plan that a plan offers, each read through its own interface.
 */

interface HasPolicyDetails {
    fun getPolicyDetails(): PolicyDetails
}

interface HasFilingClaim {
    fun getFilingClaim(): FilingClaim?
}

interface HasRoadside {
    fun getRoadside(): Roadside
}

interface HasRentalCar {
    fun getRentalCar(): RentalCar
}

interface HasTripInterruption {
    fun getTripInterruption(): TripInterruption
}

interface HasVehicleLocationAssistance {
    fun getVehicleLocationAssistance(): VehicleLocationAssistance?
}

interface HasFinanceContractDetails {
    fun getFinanceContractDetails(): FinanceContractDetails
}
