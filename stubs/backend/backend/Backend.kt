package backend

import android.content.Context
import android.net.Uri
import com.normerio.R
import com.normerio.domain.model.Basket
import com.normerio.domain.model.DeliveryAddressesDto
import com.normerio.domain.model.TimeMode
import com.normerio.network.bodyhelpers.*
import com.normerio.network.dto.*
import com.normerio.network.dto.basket.*
import com.normerio.network.dto.favorite.AddFavoritesToBasketDto
import com.normerio.network.dto.favorite.FavoriteDto
import com.normerio.network.dto.favorite.FavoritesListDto
import com.normerio.network.dto.menu.MenuModifiersDto
import com.normerio.network.dto.order.RecentOrderDto
import com.normerio.network.dto.order.RecentOrdersDto
import com.normerio.network.dto.payment.*
import com.normerio.network.dto.user.OloAuthorizationDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.cos
import kotlin.math.hypot

/**
 * Stand-in for the app's two backends, kept in memory and served on the loopback port of the
 * app's settings: the brand API under brand/ and the ordering API under olo/. Restaurants, menus,
 * billing schemes and the other fixed data come from seed.json beside this file; users, baskets,
 * orders, favourites and addresses are made by the requests. An unknown id answers 404.
 */
class Backend(port: Int, private val oloKey: String) {

    class Call(val args: List<String>, val query: Map<String, String>, val body: String, val headers: Headers) {
        fun id(i: Int = 0) = args[i].toLongOrNull() ?: notFound()
    }

    class Reply(val code: Int, val body: Any? = null)

    private class NotFound : RuntimeException()
    private class Restaurant(val id: Long, val name: String, val lat: Double, val long: Double,
                             val delivers: Boolean, val private: Boolean, val menu: List<CategoryDto>)
    private class GiftCard(val cardnumber: String, val pin: String, val balance: Double)
    private class Seed(val restaurants: List<Restaurant>, val modifiers: Map<String, List<CategoryDto>>,
                       val calendar: List<CalendarDto>, val billingschemes: List<BillingSchemeDto>,
                       val billingaccount: AccountDto, val giftcards: List<GiftCard>, val coupons: Map<String, Double>,
                       val rewards: List<RewardDto>, val taxrate: Double)
    private class Fave(val dto: FavoriteDto, val products: List<BasketProductDto>)
    private class User(val token: String, account: AccountDto) {
        val accounts = mutableListOf(account)
        val addresses = mutableListOf<DeliveryAddressDto>()
        val faves = mutableListOf<Fave>()
        val orders = mutableListOf<RecentOrderDto>()
    }

    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val seed = moshi.adapter(Seed::class.java).fromJson(File("stubs/backend/backend/seed.json").readText())!!
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val routes = mutableListOf<Triple<String, List<String>, (Call) -> Reply>>()
    private val ids = AtomicLong(1000)

    /** The last request, as the stand-in got it. */
    @Volatile var last: Call? = null

    private val deletedAccounts = mutableSetOf<String>()
    private val bookedSlots = mutableSetOf<String>()
    private val users = mutableMapOf<String, User>()
    private val baskets = mutableMapOf<String, BasketDto>()
    private val orders = mutableMapOf<String, RecentOrderDto>()

    init {
        brandRoutes()
        restaurantRoutes()
        basketRoutes()
        checkoutRoutes()
        userRoutes()
        server.createContext("/") { exchange -> synchronized(this) { handle(exchange) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun brandRoutes() {
        on("DELETE", "brand/account") {
            val account = it.headers.getFirst("x-flow-id") ?: return@on Reply(401)
            if (deletedAccounts.add(account)) Reply(204) else Reply(404)
        }
        on("POST", "brand/reservations") {
            val booking = it.body<ReservationRequestBody>()
            when {
                booking.partySize < 1 -> Reply(400, mapOf("reason" to "invalidPartySize"))
                !bookedSlots.add(booking.date + " " + booking.time) -> Reply(409, mapOf("reason" to "noTimeSlots"))
                else -> Reply(201, ReservationDto(UUID.randomUUID().toString()))
            }
        }
    }

    private fun restaurantRoutes() {
        on("GET", "olo/restaurants/near") { c ->
            val (lat, long) = c.point()
            ok(RestaurantsDtos(nearest(lat, long, c.query.getValue("limit").toInt()) {
                !it.private && miles(it, lat, long) <= c.query.getValue("radius").toDouble()
            }))
        }
        on("GET", "olo/restaurants/deliveringto") { c ->
            val (lat, long) = c.point()
            ok(RestaurantsDtos(nearest(lat, long, c.query.getValue("limit").toInt()) { !it.private && it.delivers }))
        }
        on("GET", "olo/restaurants/*") { c ->
            val restaurant = restaurant(c.id())
            if (restaurant.private && c.query["includePrivate"] != "true") notFound()
            ok(RestaurantDto(restaurant.id, restaurant.name))
        }
        on("GET", "olo/restaurants/*/menu") { ok(CategoriesDto(restaurant(it.id()).menu)) }
        on("GET", "olo/products/*/modifiers") { ok(MenuModifiersDto(seed.modifiers[it.args[0]] ?: notFound())) }
        on("GET", "olo/restaurants/*/calendars") { c ->
            restaurant(c.id())
            ok(RestaurantCalendarsDto(seed.calendar.filter { it.day >= c.query.getValue("from") && it.day <= c.query.getValue("to") }))
        }
    }

    private fun basketRoutes() {
        on("POST", "olo/baskets/create") { newBasket(it.body<VendorIdBody>().vendorid, emptyList()) }
        on("GET", "olo/baskets/*") { ok(basket(it)) }
        on("POST", "olo/baskets/*/products") { c ->
            val basket = basket(c)
            save(basket.copy(products = basket.products + product(basket.vendorid, c.body(), ids.incrementAndGet())))
        }
        on("PUT", "olo/baskets/*/products/*") { c ->
            val basket = basket(c)
            val id = c.id(1)
            if (basket.products.none { it.id == id }) notFound()
            val product = product(basket.vendorid, c.body(), id)
            save(basket.copy(products = basket.products.map { if (it.id == id) product else it }))
        }
        on("DELETE", "olo/baskets/*/products/*") { c ->
            val basket = basket(c)
            save(basket.copy(products = basket.products.filter { it.id != c.id(1) }.takeIf { it.size < basket.products.size } ?: notFound()))
        }
        on("PUT", "olo/baskets/*/tip") { save(basket(it).copy(tip = it.body<SetTipRequestBody>().amount)) }
        on("PUT", "olo/baskets/*/coupon") { c ->
            val code = c.body<CouponBody>().couponcode
            if (code !in seed.coupons) notFound()
            save(basket(c).copy(coupon = code))
        }
        on("DELETE", "olo/baskets/*/coupon") { save(basket(it).copy(coupon = null)) }
        on("PUT", "olo/baskets/*/deliverymode") { save(basket(it).copy(deliverymode = it.body<AddHandOffRequestBody>().deliverymode)) }
        on("PUT", "olo/baskets/*/timewanted") { c ->
            val t = c.body<AddTimeWantedRequestBody>()
            val wanted = "%04d%02d%02d %02d:%02d".format(t.year, t.month, t.day, t.hour, t.minute)
            save(basket(c).copy(timemode = TimeMode.ADVANCE, timewanted = wanted))
        }
        on("DELETE", "olo/baskets/*/timewanted") { save(basket(it).copy(timemode = TimeMode.ASAP, timewanted = null)) }
        on("PUT", "olo/baskets/*/deliveryaddress") { c ->
            val user = user(c.query.getValue("authtoken"))
            val body = c.body<DeliveryAddressBody>()
            val address = if (body.id != null) {
                user.addresses.find { it.id == body.id } ?: notFound()
            } else {
                DeliveryAddressDto(ids.incrementAndGet(), body.streetaddress!!, body.city!!, body.zipcode!!, user.addresses.isEmpty())
                    .also { user.addresses += it }
            }
            save(basket(c).copy(deliveryaddress = address))
        }
        on("PUT", "olo/baskets/*/customfields") { c ->
            val field = c.body<CustomFieldBody>()
            val basket = basket(c)
            save(basket.copy(customfields = basket.customfields.filter { it.id != field.id } + field))
        }
        on("PUT", "olo/baskets/*/loyaltyrewards/byref") { c ->
            val references = c.body<ApplyRewardsBody>().references
            if (!seed.rewards.map { it.reference }.containsAll(references)) notFound()
            val basket = basket(c)
            save(basket.copy(appliedrewards = (basket.appliedrewards + references).distinct()))
        }
        on("DELETE", "olo/baskets/*/loyaltyrewards/*") { c ->
            val basket = basket(c)
            val reference = c.id(1).toString()
            if (reference !in basket.appliedrewards) notFound()
            save(basket.copy(appliedrewards = basket.appliedrewards - reference))
        }
        on("GET", "olo/baskets/*/upsell") { c ->
            val basket = basket(c)
            val taken = basket.products.map { it.productid }
            ok(UpsellGroupDto(restaurant(basket.vendorid).menu
                .map { it.copy(products = it.products.filter { p -> p.id !in taken }) }
                .filter { it.products.isNotEmpty() }))
        }
        on("POST", "olo/baskets/*/validate") { c ->
            val basket = basket(c)
            val tax = Math.round(basket.subtotal * seed.taxrate * 100) / 100.0
            ok(BasketValidationDto(basket.id, basket.subtotal, tax, basket.total + tax))
        }
        on("POST", "olo/baskets/*/transfer") { c ->
            val basket = basket(c)
            val vendor = c.body<VendorIdBody>().vendorid
            val menu = restaurant(vendor).menu.flatMap { it.products }.map { it.id }
            val (moved, left) = basket.products.partition { it.productid in menu }
            val transferred = newBasket(vendor, moved).body as BasketDto
            ok(BasketTransferDto(transferred, left))
        }
        on("POST", "olo/baskets/createfromorder") { c ->
            val order = user(c.query.getValue("authtoken")).orders.find { it.id == c.body<PostCreateOrderBody>().id } ?: notFound()
            newBasket(order.vendorid, order.products)
        }
        on("POST", "olo/baskets/createfromfave") { c ->
            val fave = fave(user(c.query.getValue("authtoken")), c.body<CreateBasketFromFavoriteBody>().faveid)
            newBasket(fave.dto.vendorid, fave.products)
        }
        on("POST", "olo/baskets/*/products/byfave") { c ->
            val fave = fave(user(c.query.getValue("authtoken")), c.body<AddFavoritesToBasketRequestBody>().faveid)
            val basket = basket(c)
            val added = fave.products.map { it.copy(id = ids.incrementAndGet()) }
            ok(AddFavoritesToBasketDto(save(basket.copy(products = basket.products + added)).body as BasketDto))
        }
    }

    private fun checkoutRoutes() {
        on("GET", "olo/baskets/*/billingschemes") { basket(it); ok(BillingSchemesDto(seed.billingschemes)) }
        on("POST", "olo/baskets/*/billingschemes/*/retrievebalance") { c ->
            basket(c)
            if (seed.billingschemes.none { it.id == c.id(1) && it.type == "giftcard" }) notFound()
            val card = c.body<PostRetrieveGiftCardBalanceBody>()
            ok(BalanceDto(seed.giftcards.find { it.cardnumber == card.cardnumber && it.pin == card.pin }?.balance ?: notFound()))
        }
        on("POST", "olo/baskets/*/submit") { c ->
            val body = c.body<SubmitSinglePaymentOrderBody>()
            submit(c, body.authtoken, listOf(body.billingaccountid))
        }
        on("POST", "olo/baskets/*/submit/multiplepayments") { c ->
            val body = c.body<SubmitMultiplePaymentOrderBody>()
            submit(c, body.authtoken, body.billingaccountids)
        }
        on("GET", "olo/orders/*") { ok(orders[it.args[0]] ?: notFound()) }
    }

    private fun userRoutes() {
        on("POST", "olo/users/getorcreate") { c ->
            val body = c.body<PostSSOLinkedOloUserBody>()
            val token = UUID.nameUUIDFromBytes("${body.provider}:${body.providertoken}".toByteArray()).toString()
            users.getOrPut(token) { User(token, seed.billingaccount) }
            ok(OloAuthorizationDto(token))
        }
        on("GET", "olo/users/*/recentorders") { ok(RecentOrdersDto(user(it.args[0]).orders)) }
        on("PUT", "olo/users/*/contactdetails") { user(it.args[0]); ok(Basket(it.body<ContactNumberBody>().contactnumber)) }
        on("GET", "olo/users/*/qualifyingrewards") { c ->
            user(c.args[0])
            restaurant(c.query.getValue("vendorid").toLong())
            ok(QualifyingRewardsDto(seed.rewards))
        }
        on("GET", "olo/users/*/faves") { ok(FavoritesListDto(user(it.args[0]).faves.map { f -> f.dto })) }
        on("POST", "olo/users/*/faves") { c ->
            val user = user(c.args[0])
            val body = c.body<CreateUserFavoriteRequestBody>()
            val basket = baskets[body.basketid] ?: notFound()
            user.faves += Fave(FavoriteDto(ids.incrementAndGet(), body.description, basket.vendorid), basket.products)
            ok(FavoritesListDto(user.faves.map { it.dto }))
        }
        on("DELETE", "olo/users/*/faves/*") { c ->
            val user = user(c.args[0])
            if (!user.faves.remove(fave(user, c.id(1)))) notFound()
            Reply(204)
        }
        on("GET", "olo/users/*/userdeliveryaddresses") { ok(DeliveryAddressesDto(user(it.args[0]).addresses)) }
        on("PUT", "olo/users/*/userdeliveryaddresses/default") { c ->
            val user = user(c.args[0])
            val id = c.body<DefaultAddressBody>().addressid
            if (user.addresses.none { it.id == id }) notFound()
            user.addresses.replaceAll { it.copy(isdefault = it.id == id) }
            ok(user.addresses.first { it.id == id })
        }
        on("DELETE", "olo/users/*/userdeliveryaddresses/*") { c ->
            if (!user(c.args[0]).addresses.removeIf { it.id == c.id(1) }) notFound()
            Reply(204)
        }
        on("GET", "olo/users/*/billingaccounts") { ok(AccountsDto(user(it.args[0]).accounts)) }
        on("PUT", "olo/users/*/creditcards/*") { c ->
            val user = user(c.args[0])
            val id = c.id(1)
            if (user.accounts.none { it.accountid == id }) notFound()
            val isDefault = c.body<UpdateDefaultCreditCardBody>().isdefault
            user.accounts.replaceAll { if (it.accountid == id) it.copy(isdefault = isDefault) else if (isDefault) it.copy(isdefault = false) else it }
            Reply(204)
        }
        on("DELETE", "olo/users/*/billingaccounts/*") { c ->
            if (!user(c.args[0]).accounts.removeIf { it.accountid == c.id(1) }) notFound()
            Reply(204)
        }
    }

    private fun on(method: String, path: String, handler: (Call) -> Reply) {
        routes += Triple(method, path.split('/'), handler)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        val route = routes.firstOrNull { (method, pattern) ->
            method == exchange.requestMethod && pattern.size == path.size &&
                pattern.indices.all { pattern[it] == "*" || pattern[it] == path[it] }
        }
        val query = Uri.parse(exchange.requestURI.toString()).let { uri ->
            uri.queryParameterNames.associateWith { uri.getQueryParameter(it)!! }
        }
        val call = Call(path.filterIndexed { i, _ -> route?.second?.get(i) == "*" }, query,
            exchange.requestBody.readBytes().decodeToString(), exchange.requestHeaders)
        last = call
        val reply = when {
            route == null -> Reply(404)
            path[0] == "olo" && call.headers.getFirst("Authorization") != "OloKey $oloKey" -> Reply(401)
            else -> try {
                route.third(call)
            } catch (e: NotFound) {
                Reply(404)
            }
        }
        val bytes = reply.body?.let { moshi.adapter(Any::class.java).toJson(it).toByteArray() }
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.code, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }

    private inline fun <reified T> Call.body(): T = moshi.adapter(T::class.java).fromJson(body)!!

    private fun Call.point() = query.getValue("lat").toDouble() to query.getValue("long").toDouble()

    private fun ok(body: Any) = Reply(200, body)

    private fun restaurant(id: Long) = seed.restaurants.find { it.id == id } ?: notFound()

    private fun miles(r: Restaurant, lat: Double, long: Double) = hypot(r.lat - lat, (r.long - long) * cos(Math.toRadians(lat))) * 69.0

    private fun nearest(lat: Double, long: Double, limit: Int, filter: (Restaurant) -> Boolean) =
        seed.restaurants.filter(filter).sortedBy { miles(it, lat, long) }.take(limit).map { RestaurantDto(it.id, it.name) }

    private fun user(token: String) = users[token] ?: notFound()

    private fun fave(user: User, id: Long) = user.faves.find { it.dto.id == id } ?: notFound()

    private fun basket(c: Call) = baskets[c.args[0]] ?: notFound()

    private fun product(vendor: Long, body: ProductRequestBody, id: Long): BasketProductDto {
        val product = restaurant(vendor).menu.flatMap { it.products }.find { it.id == body.productid } ?: notFound()
        val choices = seed.modifiers[product.id.toString()].orEmpty().flatMap { it.products }
        val options = body.options.split(',').filter { it.isNotBlank() }
            .map { option -> choices.find { it.id.toString() == option.trim() } ?: notFound() }
        return BasketProductDto(id, product.id, product.name, body.quantity, (product.cost + options.sumOf { it.cost }) * body.quantity)
    }

    private fun newBasket(vendor: Long, products: List<BasketProductDto>): Reply {
        restaurant(vendor)
        return save(BasketDto(UUID.randomUUID().toString(), vendor, products.map { it.copy(id = ids.incrementAndGet()) },
            0.0, 0.0, 0.0, 0.0, null, TimeMode.ASAP, null, null, null, emptyList(), emptyList()))
    }

    /** Stores the basket with its totals worked out again. */
    private fun save(basket: BasketDto): Reply {
        val subtotal = basket.products.sumOf { it.totalcost }
        val discount = basket.coupon?.let { seed.coupons.getValue(it) } ?: 0.0
        val priced = basket.copy(subtotal = subtotal, discount = discount, total = subtotal - discount + basket.tip)
        baskets[priced.id] = priced
        return ok(priced)
    }

    private fun submit(c: Call, token: String, accounts: List<Long>): Reply {
        val user = user(token)
        val basket = basket(c)
        if (accounts.isEmpty() || !user.accounts.map { it.accountid }.containsAll(accounts)) notFound()
        val order = RecentOrderDto(UUID.randomUUID().toString(), basket.vendorid, "Placed", basket.total, basket.products)
        user.orders += order
        orders[order.id] = order
        baskets.remove(basket.id)
        return ok(order)
    }

    companion object {
        fun notFound(): Nothing = throw NotFound()

        /** The stand-in on the port and with the Olo key of the app's settings. */
        fun forApp(context: Context) =
            Backend(Uri.parse(context.getString(R.string.base_url)).port, context.getString(R.string.olo_key))
    }
}
