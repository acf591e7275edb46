/*
 * Stores and loads Order objects in an SQLite table called orders through Room, flattening each
 * order's nested pictures, intervals, pickup location and prices into prefixed columns and
 * rebuilding them on read. The constructor prepares every SQL statement once. Write methods then
 * bind either a whole Order or a few plain values into those statements and run each write inside
 * a database transaction. Read methods bind their arguments into a pooled query, walk the cursor
 * and rebuild a nested object only when at least one of its columns is non-null. Most methods hand
 * their work to Room's coroutine helpers and suspend on the given continuation instead of blocking
 * the caller.
 */
package app.cache.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.util2.OrderConverter;

import com.app.tgtg.model.remote.Order;
import com.app.tgtg.model.remote.item.Address;
import com.app.tgtg.model.remote.item.LatLngInfo;
import com.app.tgtg.model.remote.item.PickupCountry;
import com.app.tgtg.model.remote.item.PickupInterval;
import com.app.tgtg.model.remote.item.Picture;
import com.app.tgtg.model.remote.item.StoreLocation;
import com.app.tgtg.model.remote.item.response.ItemsSalesTax;
import com.app.tgtg.model.remote.item.response.PackagingOptions;
import com.app.tgtg.model.remote.order.OrderState;
import com.app.tgtg.model.remote.payment.Price;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Room-backed implementation of OrderDataSource whose column layout appears in several places that
 * must agree: the column lists in the insert and update SQL, the numeric bind positions in both
 * adapters, and the column names looked up by the three readers. Adding or renaming a column
 * therefore means editing all of these together, and also the Order constructor call in each
 * reader, because that call takes its arguments in constructor order rather than column order. The
 * packaging option, order state and sales-tax list are converted to and from text by one shared
 * converter object.
 */
public final class OrderDaoImpl implements OrderDataSource {
    /**
     * The database every statement and query is compiled against; the write methods also open,
     * mark and end their transactions on this same object.
     */
    public final RoomDatabase database;
    /**
     * Writes a complete order with INSERT OR REPLACE. Both saveOrder and updateOrder call it, so a
     * row that collides with the new one on a unique key is removed and the new row is inserted in
     * its place, and an order with no such collision is simply added.
     */
    public final EntityInsertionAdapter<Order> insertAdapter;
    /**
     * Deletes by the order's id alone, so every other field of the order passed in is ignored when
     * this adapter runs.
     */
    public final EntityDeletionOrUpdateAdapter<Order> deleteAdapter;
    /**
     * Rewrites all 58 columns of the row whose receiptId equals the order's id, using UPDATE OR
     * ABORT. insertOrder calls it, so an order whose id matches no row leaves the table unchanged.
     */
    public final EntityDeletionOrUpdateAdapter<Order> updateAdapter;
    /**
     * Reusable statement that changes only the state column of one row. writeOrderState acquires
     * it, binds the state and the id, runs it and then releases it.
     */
    public final SharedSQLiteStatement updateStateStatement;
    /**
     * Reusable statement that changes only the needsSync column of one row; its first placeholder
     * takes the flag and its second takes the receiptId.
     */
    public final SharedSQLiteStatement updateNeedsSyncStatement;
    /**
     * Reusable statement that removes one row by receiptId; deleteOrder acquires it, binds the id
     * at position 1 and releases it after the transaction ends.
     */
    public final SharedSQLiteStatement deleteByIdStatement;
    /**
     * Reusable statement with no placeholders that empties the table; clearOrders runs it.
     */
    public final SharedSQLiteStatement deleteAllStatement;
    /**
     * One converter instance shared by the bind code and all three readers, so text produced by
     * orderStateToString, salesTaxListToString or an enum name is parsed back by parseOrderState,
     * parseSalesTaxList or parsePackagingOptions of this same object. Changing the text format on
     * one side without the other breaks reading of stored rows.
     */
    public final OrderConverter converters = new OrderConverter();

    /**
     * Builds every adapter and shared statement up front and ties each to this database. Only
     * their SQL text and bind logic are defined here; no statement is executed in the constructor.
     */
    public OrderDaoImpl(RoomDatabase database) {
        this.database = database;
        // Insertion adapter for full orders. Its bind method fills all 58 placeholders on every
        // call, so nothing from a previous order can remain in an unbound slot.
        this.insertAdapter = new EntityInsertionAdapter<Order>(database) {

            // Lists the 58 columns in the exact order of the bind indexes below: the nth column
            // name pairs with index n. For example the fourteenth name, receiptId, is filled by
            // index 14 with order.getOrderId(), and the last two, store_logo_currentUrl and
            // store_logo_pictureId, take indexes 57 and 58.
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `orders` (`cancelUntil`,`confirmationEmail`,`foodHandlingInstruction`,`buffetHandlingInstruction`,`canUserSupplyPackaging`,`packagingOption`,`isRated`,`itemCollectionInfo`,`itemId`,`itemName`,`salesTaxes`,`quantity`,`overallRating`,`receiptId`,`state`,`storeBranch`,`storeId`,`storeName`,`timeOfPurchase`,`wouldBuyAgain`,`isBuffet`,`canShowBestBeforeExplainer`,`showSalesTaxes`,`needsSync`,`hasCollectionTimeChanged`,`hasCollectionStateChanged`,`cover_currentUrl`,`cover_pictureId`,`logo_currentUrl`,`logo_pictureId`,`pickup_intervalStart`,`pickup_intervalEnd`,`information`,`streetAddress`,`city`,`county`,`postalCode`,`stateOrProvince`,`isoCode`,`countryName`,`latitude`,`longitude`,`currency`,`decimals`,`minorUnits`,`excl_tax_currency`,`excl_tax_decimals`,`excl_tax_minorUnits`,`incl_tax_currency`,`incl_tax_decimals`,`incl_tax_minorUnits`,`total_tax_currency`,`total_tax_decimals`,`total_tax_minorUnits`,`redeem_intervalStart`,`redeem_intervalEnd`,`store_logo_currentUrl`,`store_logo_pictureId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds the order field by field in column order. Each nested object owns a fixed
            // block of indexes, and when that object is null the whole block is bound to NULL, so
            // every one of the 58 slots receives a value whatever shape the order has.
            @Override
            public void bind(SupportSQLiteStatement statement, Order order) {
                String cancelUntil = order.getCancelUntil();
                // Nullable strings all follow this pattern: a null becomes SQL NULL through
                // bindNull and anything else is bound as text at the same index.
                if (cancelUntil == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, cancelUntil);
                }
                String confirmationEmail = order.getConfirmationEmail();
                if (confirmationEmail == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, confirmationEmail);
                }
                String foodHandlingInstruction = order.getFoodHandlingInstruction();
                if (foodHandlingInstruction == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, foodHandlingInstruction);
                }
                String buffetHandlingInstruction = order.getBuffetHandlingInstruction();
                if (buffetHandlingInstruction == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, buffetHandlingInstruction);
                }
                // Plain booleans are stored as 1 or 0 because SQLite has no boolean type; the
                // readers turn any non-zero integer back into true.
                long canUserSupplyPackaging = order.getCanUserSupplyPackaging() ? 1 : 0;
                statement.bindLong(5, canUserSupplyPackaging);
                // the packaging option is stored by its enum name
                PackagingOptions packagingOption = order.getPackagingOption();
                // name() is called on packagingOption with no null check before it, so an order
                // must carry a packaging option when it is written. The stored text is the enum
                // constant's name, which parsePackagingOptions receives again when the row is
                // read.
                String packagingOptionName = packagingOption.name();
                if (packagingOptionName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, packagingOptionName);
                }
                // isRated fills slot 7 as 1 or 0 in the same way as canUserSupplyPackaging above.
                statement.bindLong(7, order.isRated() ? 1 : 0);
                String itemCollectionInfo = order.getItemCollectionInfo();
                if (itemCollectionInfo == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, itemCollectionInfo);
                }
                String itemId = order.getItemId();
                if (itemId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, itemId);
                }
                String itemName = order.getItemName();
                if (itemName == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, itemName);
                }
                // The whole sales-tax list is serialised into one text column by the converter and
                // bound with bindString without a null branch, so this slot depends on the
                // converter returning a string for every list it is given.
                statement.bindString(11, OrderDaoImpl.this.converters.salesTaxListToString(order.getSalesTaxes()));
                // Quantity is a nullable Integer: null becomes SQL NULL, otherwise its int value
                // is widened to long; a quantity of 3 is stored as the integer 3.
                if (order.getQuantity() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, (long) order.getQuantity().intValue());
                }
                if (order.getOverallRating() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, (long) order.getOverallRating().intValue());
                }
                // The order's id goes into the receiptId column. The deletion and update adapters
                // and every WHERE clause in this class select rows by that column.
                String orderId = order.getOrderId();
                if (orderId == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, orderId);
                }
                // The state is turned into text by the converter; a null result is stored as NULL.
                // getActiveOrders later compares this stored text with the literal ACTIVE.
                String state = OrderDaoImpl.this.converters.orderStateToString(order.getState());
                if (state == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, state);
                }
                String storeBranch = order.getStoreBranch();
                if (storeBranch == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, storeBranch);
                }
                String storeId = order.getStoreId();
                if (storeId == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, storeId);
                }
                String storeName = order.getStoreName();
                if (storeName == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, storeName);
                }
                String timeOfPurchase = order.getTimeOfPurchase();
                if (timeOfPurchase == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, timeOfPurchase);
                }
                Boolean wouldBuyAgain = order.getWouldBuyAgain();
                // needsSyncValue starts as null here and is only set at the needsSync step further
                // down, so an order without that flag ends up with NULL in slot 24.
                Integer needsSyncValue = null;
                // wouldBuyAgain keeps three states: null stays NULL, true becomes 1 and false
                // becomes 0. The readers check for NULL before reading the number so that null
                // survives the round trip.
                Integer wouldBuyAgainValue = wouldBuyAgain == null ? null : Integer.valueOf(wouldBuyAgain.booleanValue() ? 1 : 0);
                if (wouldBuyAgainValue == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, (long) wouldBuyAgainValue.intValue());
                }
                // The three flags in slots 21 to 23 are plain booleans and are always written as 1
                // or 0, never NULL.
                statement.bindLong(21, order.isBuffet() ? 1 : 0);
                statement.bindLong(22, order.getCanShowBestBeforeExplainer() ? 1 : 0);
                statement.bindLong(23, order.getShowSalesTaxes() ? 1 : 0);
                // needsSync is a nullable Boolean; a present flag is boxed as 1 or 0 and a missing
                // one leaves needsSyncValue null.
                Boolean needsSync = order.getNeedsSync();
                if (needsSync != null) {
                    needsSyncValue = Integer.valueOf(needsSync.booleanValue() ? 1 : 0);
                }
                if (needsSyncValue == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, (long) needsSyncValue.intValue());
                }
                // hasCollectionTimeChanged and hasCollectionStateChanged fill slots 25 and 26 as 1
                // or 0.
                statement.bindLong(25, order.getHasCollectionTimeChanged() ? 1 : 0);
                statement.bindLong(26, order.getHasCollectionStateChanged() ? 1 : 0);
                // The item cover picture fills slots 27 and 28. When the picture exists its two
                // fields are bound independently, so a picture with a URL but no id stores text in
                // 27 and NULL in 28.
                Picture itemCoverImage = order.getItemCoverImage();
                if (itemCoverImage != null) {
                    String currentUrl = itemCoverImage.getCurrentUrl();
                    if (currentUrl == null) {
                        statement.bindNull(27);
                    } else {
                        statement.bindString(27, currentUrl);
                    }
                    String pictureId = itemCoverImage.getPictureId();
                    if (pictureId == null) {
                        statement.bindNull(28);
                    } else {
                        statement.bindString(28, pictureId);
                    }
                } else {
                    statement.bindNull(27);
                    statement.bindNull(28);
                }
                // The item logo uses slots 29 and 30 in the same way; a missing logo clears both.
                Picture itemLogo = order.getItemLogo();
                if (itemLogo != null) {
                    String currentUrl = itemLogo.getCurrentUrl();
                    if (currentUrl == null) {
                        statement.bindNull(29);
                    } else {
                        statement.bindString(29, currentUrl);
                    }
                    String pictureId = itemLogo.getPictureId();
                    if (pictureId == null) {
                        statement.bindNull(30);
                    } else {
                        statement.bindString(30, pictureId);
                    }
                } else {
                    statement.bindNull(29);
                    statement.bindNull(30);
                }
                // The pickup interval fills slots 31 and 32 with its start and end text.
                PickupInterval pickupInterval = order.getPickupInterval();
                if (pickupInterval != null) {
                    String intervalStart = pickupInterval.getIntervalStart();
                    if (intervalStart == null) {
                        statement.bindNull(31);
                    } else {
                        statement.bindString(31, intervalStart);
                    }
                    String intervalEnd = pickupInterval.getIntervalEnd();
                    if (intervalEnd == null) {
                        statement.bindNull(32);
                    } else {
                        statement.bindString(32, intervalEnd);
                    }
                } else {
                    statement.bindNull(31);
                    statement.bindNull(32);
                }
                // The pickup location spans slots 33 to 42: information, five address strings, the
                // two country fields and the two coordinates. Each nesting level that is null
                // binds NULL for every slot beneath it, so a null address clears 34 to 40 and a
                // null location clears all ten.
                StoreLocation pickupLocation = order.getPickupLocation();
                if (pickupLocation != null) {
                    String information = pickupLocation.getInformation();
                    if (information == null) {
                        statement.bindNull(33);
                    } else {
                        statement.bindString(33, information);
                    }
                    // A present address fills 34 to 38 directly and then hands slots 39 and 40 to
                    // its nested country.
                    Address address = pickupLocation.getAddress();
                    if (address != null) {
                        String streetAddress = address.getStreetAddress();
                        if (streetAddress == null) {
                            statement.bindNull(34);
                        } else {
                            statement.bindString(34, streetAddress);
                        }
                        String city = address.getCity();
                        if (city == null) {
                            statement.bindNull(35);
                        } else {
                            statement.bindString(35, city);
                        }
                        String county = address.getCounty();
                        if (county == null) {
                            statement.bindNull(36);
                        } else {
                            statement.bindString(36, county);
                        }
                        String postalCode = address.getPostalCode();
                        if (postalCode == null) {
                            statement.bindNull(37);
                        } else {
                            statement.bindString(37, postalCode);
                        }
                        String stateOrProvince = address.getStateOrProvince();
                        if (stateOrProvince == null) {
                            statement.bindNull(38);
                        } else {
                            statement.bindString(38, stateOrProvince);
                        }
                        // The nested country supplies isoCode and countryName; a null country
                        // clears only those two slots and leaves the rest of the address intact.
                        PickupCountry pickupCountry = address.getPickupCountry_();
                        if (pickupCountry != null) {
                            String isoCode = pickupCountry.getIsoCode();
                            if (isoCode == null) {
                                statement.bindNull(39);
                            } else {
                                statement.bindString(39, isoCode);
                            }
                            String countryName = pickupCountry.getCountryName();
                            if (countryName == null) {
                                statement.bindNull(40);
                            } else {
                                statement.bindString(40, countryName);
                            }
                        } else {
                            statement.bindNull(39);
                            statement.bindNull(40);
                        }
                    } else {
                        statement.bindNull(34);
                        statement.bindNull(35);
                        statement.bindNull(36);
                        statement.bindNull(37);
                        statement.bindNull(38);
                        statement.bindNull(39);
                        statement.bindNull(40);
                    }
                    // Latitude and longitude are bound as doubles when the coordinate object
                    // exists; only a missing LatLngInfo produces NULL in 41 and 42.
                    LatLngInfo latLngInfo = pickupLocation.getLatLngInfo();
                    if (latLngInfo != null) {
                        statement.bindDouble(41, latLngInfo.getLatitude());
                        statement.bindDouble(42, latLngInfo.getLongitude());
                    } else {
                        statement.bindNull(41);
                        statement.bindNull(42);
                    }
                } else {
                    statement.bindNull(33);
                    statement.bindNull(34);
                    statement.bindNull(35);
                    statement.bindNull(36);
                    statement.bindNull(37);
                    statement.bindNull(38);
                    statement.bindNull(39);
                    statement.bindNull(40);
                    statement.bindNull(41);
                    statement.bindNull(42);
                }
                // Each price takes three slots: the currency text, then decimals and minorUnits as
                // integers. Example: currency EUR with decimals 2 and minorUnits 350 fills slots
                // 43 to 45 with 'EUR', 2 and 350. Because the two numbers are always bound when
                // the price exists, a present price with a null currency still reads back as a
                // price.
                Price price = order.getPrice();
                if (price != null) {
                    String currency = price.getCurrency();
                    if (currency == null) {
                        statement.bindNull(43);
                    } else {
                        statement.bindString(43, currency);
                    }
                    statement.bindLong(44, (long) price.getDecimals());
                    statement.bindLong(45, (long) price.getMinorUnits());
                } else {
                    statement.bindNull(43);
                    statement.bindNull(44);
                    statement.bindNull(45);
                }
                // The price excluding taxes uses slots 46 to 48, which map to the excl_tax_
                // prefixed columns.
                Price priceExcludingTaxes = order.getPriceExcludingTaxes();
                if (priceExcludingTaxes != null) {
                    String currency = priceExcludingTaxes.getCurrency();
                    if (currency == null) {
                        statement.bindNull(46);
                    } else {
                        statement.bindString(46, currency);
                    }
                    statement.bindLong(47, (long) priceExcludingTaxes.getDecimals());
                    statement.bindLong(48, (long) priceExcludingTaxes.getMinorUnits());
                } else {
                    statement.bindNull(46);
                    statement.bindNull(47);
                    statement.bindNull(48);
                }
                // The price including taxes uses slots 49 to 51, the incl_tax_ columns.
                Price priceIncludingTaxes = order.getPriceIncludingTaxes();
                if (priceIncludingTaxes != null) {
                    String currency = priceIncludingTaxes.getCurrency();
                    if (currency == null) {
                        statement.bindNull(49);
                    } else {
                        statement.bindString(49, currency);
                    }
                    statement.bindLong(50, (long) priceIncludingTaxes.getDecimals());
                    statement.bindLong(51, (long) priceIncludingTaxes.getMinorUnits());
                } else {
                    statement.bindNull(49);
                    statement.bindNull(50);
                    statement.bindNull(51);
                }
                // The total of applied taxes uses slots 52 to 54, the total_tax_ columns.
                Price totalAppliedTaxes = order.getTotalAppliedTaxes();
                if (totalAppliedTaxes != null) {
                    String currency = totalAppliedTaxes.getCurrency();
                    if (currency == null) {
                        statement.bindNull(52);
                    } else {
                        statement.bindString(52, currency);
                    }
                    statement.bindLong(53, (long) totalAppliedTaxes.getDecimals());
                    statement.bindLong(54, (long) totalAppliedTaxes.getMinorUnits());
                } else {
                    statement.bindNull(52);
                    statement.bindNull(53);
                    statement.bindNull(54);
                }
                // The redeem interval reuses the PickupInterval type but writes to its own redeem_
                // columns in slots 55 and 56.
                PickupInterval redeemInterval = order.getRedeemInterval();
                if (redeemInterval != null) {
                    String intervalStart = redeemInterval.getIntervalStart();
                    if (intervalStart == null) {
                        statement.bindNull(55);
                    } else {
                        statement.bindString(55, intervalStart);
                    }
                    String intervalEnd = redeemInterval.getIntervalEnd();
                    if (intervalEnd == null) {
                        statement.bindNull(56);
                    } else {
                        statement.bindString(56, intervalEnd);
                    }
                } else {
                    statement.bindNull(55);
                    statement.bindNull(56);
                }
                // The store logo takes the last two slots, 57 and 58, which correspond to the
                // final two names in the column list.
                Picture storeLogo = order.getStoreLogo();
                if (storeLogo != null) {
                    String currentUrl = storeLogo.getCurrentUrl();
                    if (currentUrl == null) {
                        statement.bindNull(57);
                    } else {
                        statement.bindString(57, currentUrl);
                    }
                    String pictureId = storeLogo.getPictureId();
                    if (pictureId == null) {
                        statement.bindNull(58);
                    } else {
                        statement.bindString(58, pictureId);
                    }
                } else {
                    statement.bindNull(57);
                    statement.bindNull(58);
                }
            }
        };
        // Deletion adapter keyed on the order's id; it has a single placeholder.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Order>(database) {

            // Removes the rows whose receiptId equals the bound id. A null id matches nothing,
            // because a comparison with NULL is never true in SQL.
            @Override
            public String createQuery() {
                return "DELETE FROM `orders` WHERE `receiptId` = ?";
            }

            // Only index 1 is bound, taking the same getOrderId value that the insertion adapter
            // writes to receiptId.
            @Override
            public void bind(SupportSQLiteStatement statement, Order order) {
                String orderId = order.getOrderId();
                if (orderId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, orderId);
                }
            }
        };
        // Update adapter that overwrites every column of an existing row and selects that row by
        // its receiptId.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Order>(database) {

            // Uses the same 58 columns as the insert, assigned with SET, plus a fifty-ninth
            // placeholder for the WHERE clause. OR ABORT makes a constraint violation abort this
            // statement and raise an error, instead of replacing any row.
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `orders` SET `cancelUntil` = ?,`confirmationEmail` = ?,`foodHandlingInstruction` = ?,`buffetHandlingInstruction` = ?,`canUserSupplyPackaging` = ?,`packagingOption` = ?,`isRated` = ?,`itemCollectionInfo` = ?,`itemId` = ?,`itemName` = ?,`salesTaxes` = ?,`quantity` = ?,`overallRating` = ?,`receiptId` = ?,`state` = ?,`storeBranch` = ?,`storeId` = ?,`storeName` = ?,`timeOfPurchase` = ?,`wouldBuyAgain` = ?,`isBuffet` = ?,`canShowBestBeforeExplainer` = ?,`showSalesTaxes` = ?,`needsSync` = ?,`hasCollectionTimeChanged` = ?,`hasCollectionStateChanged` = ?,`cover_currentUrl` = ?,`cover_pictureId` = ?,`logo_currentUrl` = ?,`logo_pictureId` = ?,`pickup_intervalStart` = ?,`pickup_intervalEnd` = ?,`information` = ?,`streetAddress` = ?,`city` = ?,`county` = ?,`postalCode` = ?,`stateOrProvince` = ?,`isoCode` = ?,`countryName` = ?,`latitude` = ?,`longitude` = ?,`currency` = ?,`decimals` = ?,`minorUnits` = ?,`excl_tax_currency` = ?,`excl_tax_decimals` = ?,`excl_tax_minorUnits` = ?,`incl_tax_currency` = ?,`incl_tax_decimals` = ?,`incl_tax_minorUnits` = ?,`total_tax_currency` = ?,`total_tax_decimals` = ?,`total_tax_minorUnits` = ?,`redeem_intervalStart` = ?,`redeem_intervalEnd` = ?,`store_logo_currentUrl` = ?,`store_logo_pictureId` = ? WHERE `receiptId` = ?";
            }

            // Binds slots 1 to 58 exactly as the insertion adapter does and then binds the id
            // again at slot 59 for the WHERE clause. Any change to the insert's bind order has to
            // be mirrored here, or values would land in the wrong columns.
            @Override
            public void bind(SupportSQLiteStatement statement, Order order) {
                String cancelUntil = order.getCancelUntil();
                if (cancelUntil == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, cancelUntil);
                }
                String confirmationEmail = order.getConfirmationEmail();
                if (confirmationEmail == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, confirmationEmail);
                }
                String foodHandlingInstruction = order.getFoodHandlingInstruction();
                if (foodHandlingInstruction == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, foodHandlingInstruction);
                }
                String buffetHandlingInstruction = order.getBuffetHandlingInstruction();
                if (buffetHandlingInstruction == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, buffetHandlingInstruction);
                }
                // Slot 5 is stored as 1 or 0, as in the insert.
                long canUserSupplyPackaging = order.getCanUserSupplyPackaging() ? 1 : 0;
                statement.bindLong(5, canUserSupplyPackaging);
                // the packaging option is stored by its enum name
                PackagingOptions packagingOption = order.getPackagingOption();
                // As in the insert, name() is called directly, so an order passed to this update
                // must also have a packaging option set.
                String packagingOptionName = packagingOption.name();
                if (packagingOptionName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, packagingOptionName);
                }
                statement.bindLong(7, order.isRated() ? 1 : 0);
                String itemCollectionInfo = order.getItemCollectionInfo();
                if (itemCollectionInfo == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, itemCollectionInfo);
                }
                String itemId = order.getItemId();
                if (itemId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, itemId);
                }
                String itemName = order.getItemName();
                if (itemName == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, itemName);
                }
                // The sales-tax list is serialised by the same converter call as in the insert, so
                // updates and inserts store the list in one format.
                statement.bindString(11, OrderDaoImpl.this.converters.salesTaxListToString(order.getSalesTaxes()));
                if (order.getQuantity() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, (long) order.getQuantity().intValue());
                }
                if (order.getOverallRating() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, (long) order.getOverallRating().intValue());
                }
                // Slot 14 sets receiptId to the order's id while slot 59 selects the row by that
                // same id, so this update keeps the row under the receiptId it already had.
                String orderId = order.getOrderId();
                if (orderId == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, orderId);
                }
                // The state text comes from the same converter call as in the insert, so
                // getActiveOrders sees updated rows exactly like inserted ones.
                String state = OrderDaoImpl.this.converters.orderStateToString(order.getState());
                if (state == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, state);
                }
                String storeBranch = order.getStoreBranch();
                if (storeBranch == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, storeBranch);
                }
                String storeId = order.getStoreId();
                if (storeId == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, storeId);
                }
                String storeName = order.getStoreName();
                if (storeName == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, storeName);
                }
                String timeOfPurchase = order.getTimeOfPurchase();
                if (timeOfPurchase == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, timeOfPurchase);
                }
                Boolean wouldBuyAgain = order.getWouldBuyAgain();
                // needsSyncValue stays null until the needsSync step below, matching the
                // three-state handling of the insert.
                Integer needsSyncValue = null;
                // wouldBuyAgain is boxed to 1 or 0 only when it is present; a null value is
                // written as NULL.
                Integer wouldBuyAgainValue = wouldBuyAgain == null ? null : Integer.valueOf(wouldBuyAgain.booleanValue() ? 1 : 0);
                if (wouldBuyAgainValue == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, (long) wouldBuyAgainValue.intValue());
                }
                statement.bindLong(21, order.isBuffet() ? 1 : 0);
                statement.bindLong(22, order.getCanShowBestBeforeExplainer() ? 1 : 0);
                statement.bindLong(23, order.getShowSalesTaxes() ? 1 : 0);
                Boolean needsSync = order.getNeedsSync();
                if (needsSync != null) {
                    needsSyncValue = Integer.valueOf(needsSync.booleanValue() ? 1 : 0);
                }
                if (needsSyncValue == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, (long) needsSyncValue.intValue());
                }
                // Slots 25 and 26 are always written as 1 or 0.
                statement.bindLong(25, order.getHasCollectionTimeChanged() ? 1 : 0);
                statement.bindLong(26, order.getHasCollectionStateChanged() ? 1 : 0);
                // Cover picture slots 27 and 28 are cleared together when the order has no cover
                // picture.
                Picture itemCoverImage = order.getItemCoverImage();
                if (itemCoverImage != null) {
                    String currentUrl = itemCoverImage.getCurrentUrl();
                    if (currentUrl == null) {
                        statement.bindNull(27);
                    } else {
                        statement.bindString(27, currentUrl);
                    }
                    String pictureId = itemCoverImage.getPictureId();
                    if (pictureId == null) {
                        statement.bindNull(28);
                    } else {
                        statement.bindString(28, pictureId);
                    }
                } else {
                    statement.bindNull(27);
                    statement.bindNull(28);
                }
                Picture itemLogo = order.getItemLogo();
                if (itemLogo != null) {
                    String currentUrl = itemLogo.getCurrentUrl();
                    if (currentUrl == null) {
                        statement.bindNull(29);
                    } else {
                        statement.bindString(29, currentUrl);
                    }
                    String pictureId = itemLogo.getPictureId();
                    if (pictureId == null) {
                        statement.bindNull(30);
                    } else {
                        statement.bindString(30, pictureId);
                    }
                } else {
                    statement.bindNull(29);
                    statement.bindNull(30);
                }
                // Pickup interval slots 31 and 32 follow the same layout as the insert.
                PickupInterval pickupInterval = order.getPickupInterval();
                if (pickupInterval != null) {
                    String intervalStart = pickupInterval.getIntervalStart();
                    if (intervalStart == null) {
                        statement.bindNull(31);
                    } else {
                        statement.bindString(31, intervalStart);
                    }
                    String intervalEnd = pickupInterval.getIntervalEnd();
                    if (intervalEnd == null) {
                        statement.bindNull(32);
                    } else {
                        statement.bindString(32, intervalEnd);
                    }
                } else {
                    statement.bindNull(31);
                    statement.bindNull(32);
                }
                // Location slots 33 to 42 are bound with the same nested rules as the insert: a
                // null location clears all ten, a null address clears 34 to 40.
                StoreLocation pickupLocation = order.getPickupLocation();
                if (pickupLocation != null) {
                    String information = pickupLocation.getInformation();
                    if (information == null) {
                        statement.bindNull(33);
                    } else {
                        statement.bindString(33, information);
                    }
                    Address address = pickupLocation.getAddress();
                    if (address != null) {
                        String streetAddress = address.getStreetAddress();
                        if (streetAddress == null) {
                            statement.bindNull(34);
                        } else {
                            statement.bindString(34, streetAddress);
                        }
                        String city = address.getCity();
                        if (city == null) {
                            statement.bindNull(35);
                        } else {
                            statement.bindString(35, city);
                        }
                        String county = address.getCounty();
                        if (county == null) {
                            statement.bindNull(36);
                        } else {
                            statement.bindString(36, county);
                        }
                        String postalCode = address.getPostalCode();
                        if (postalCode == null) {
                            statement.bindNull(37);
                        } else {
                            statement.bindString(37, postalCode);
                        }
                        String stateOrProvince = address.getStateOrProvince();
                        if (stateOrProvince == null) {
                            statement.bindNull(38);
                        } else {
                            statement.bindString(38, stateOrProvince);
                        }
                        PickupCountry pickupCountry = address.getPickupCountry_();
                        if (pickupCountry != null) {
                            String isoCode = pickupCountry.getIsoCode();
                            if (isoCode == null) {
                                statement.bindNull(39);
                            } else {
                                statement.bindString(39, isoCode);
                            }
                            String countryName = pickupCountry.getCountryName();
                            if (countryName == null) {
                                statement.bindNull(40);
                            } else {
                                statement.bindString(40, countryName);
                            }
                        } else {
                            statement.bindNull(39);
                            statement.bindNull(40);
                        }
                    } else {
                        statement.bindNull(34);
                        statement.bindNull(35);
                        statement.bindNull(36);
                        statement.bindNull(37);
                        statement.bindNull(38);
                        statement.bindNull(39);
                        statement.bindNull(40);
                    }
                    // Coordinates are written as doubles, or both cleared when the order has no
                    // coordinate object.
                    LatLngInfo latLngInfo = pickupLocation.getLatLngInfo();
                    if (latLngInfo != null) {
                        statement.bindDouble(41, latLngInfo.getLatitude());
                        statement.bindDouble(42, latLngInfo.getLongitude());
                    } else {
                        statement.bindNull(41);
                        statement.bindNull(42);
                    }
                } else {
                    statement.bindNull(33);
                    statement.bindNull(34);
                    statement.bindNull(35);
                    statement.bindNull(36);
                    statement.bindNull(37);
                    statement.bindNull(38);
                    statement.bindNull(39);
                    statement.bindNull(40);
                    statement.bindNull(41);
                    statement.bindNull(42);
                }
                // Each of the four prices occupies three consecutive slots from 43 to 54 in the
                // order price, excluding taxes, including taxes, total taxes.
                Price price = order.getPrice();
                if (price != null) {
                    String currency = price.getCurrency();
                    if (currency == null) {
                        statement.bindNull(43);
                    } else {
                        statement.bindString(43, currency);
                    }
                    statement.bindLong(44, (long) price.getDecimals());
                    statement.bindLong(45, (long) price.getMinorUnits());
                } else {
                    statement.bindNull(43);
                    statement.bindNull(44);
                    statement.bindNull(45);
                }
                Price priceExcludingTaxes = order.getPriceExcludingTaxes();
                if (priceExcludingTaxes != null) {
                    String currency = priceExcludingTaxes.getCurrency();
                    if (currency == null) {
                        statement.bindNull(46);
                    } else {
                        statement.bindString(46, currency);
                    }
                    statement.bindLong(47, (long) priceExcludingTaxes.getDecimals());
                    statement.bindLong(48, (long) priceExcludingTaxes.getMinorUnits());
                } else {
                    statement.bindNull(46);
                    statement.bindNull(47);
                    statement.bindNull(48);
                }
                Price priceIncludingTaxes = order.getPriceIncludingTaxes();
                if (priceIncludingTaxes != null) {
                    String currency = priceIncludingTaxes.getCurrency();
                    if (currency == null) {
                        statement.bindNull(49);
                    } else {
                        statement.bindString(49, currency);
                    }
                    statement.bindLong(50, (long) priceIncludingTaxes.getDecimals());
                    statement.bindLong(51, (long) priceIncludingTaxes.getMinorUnits());
                } else {
                    statement.bindNull(49);
                    statement.bindNull(50);
                    statement.bindNull(51);
                }
                Price totalAppliedTaxes = order.getTotalAppliedTaxes();
                if (totalAppliedTaxes != null) {
                    String currency = totalAppliedTaxes.getCurrency();
                    if (currency == null) {
                        statement.bindNull(52);
                    } else {
                        statement.bindString(52, currency);
                    }
                    statement.bindLong(53, (long) totalAppliedTaxes.getDecimals());
                    statement.bindLong(54, (long) totalAppliedTaxes.getMinorUnits());
                } else {
                    statement.bindNull(52);
                    statement.bindNull(53);
                    statement.bindNull(54);
                }
                // The redeem interval fills 55 and 56, and the store logo fills 57 and 58, as in
                // the insert.
                PickupInterval redeemInterval = order.getRedeemInterval();
                if (redeemInterval != null) {
                    String intervalStart = redeemInterval.getIntervalStart();
                    if (intervalStart == null) {
                        statement.bindNull(55);
                    } else {
                        statement.bindString(55, intervalStart);
                    }
                    String intervalEnd = redeemInterval.getIntervalEnd();
                    if (intervalEnd == null) {
                        statement.bindNull(56);
                    } else {
                        statement.bindString(56, intervalEnd);
                    }
                } else {
                    statement.bindNull(55);
                    statement.bindNull(56);
                }
                Picture storeLogo = order.getStoreLogo();
                if (storeLogo != null) {
                    String currentUrl = storeLogo.getCurrentUrl();
                    if (currentUrl == null) {
                        statement.bindNull(57);
                    } else {
                        statement.bindString(57, currentUrl);
                    }
                    String pictureId = storeLogo.getPictureId();
                    if (pictureId == null) {
                        statement.bindNull(58);
                    } else {
                        statement.bindString(58, pictureId);
                    }
                } else {
                    statement.bindNull(57);
                    statement.bindNull(58);
                }
                // WHERE receiptId = ?
                String whereOrderId = order.getOrderId();
                // A null id binds NULL into the WHERE clause, so no row is updated.
                if (whereOrderId == null) {
                    statement.bindNull(59);
                } else {
                    statement.bindString(59, whereOrderId);
                }
            }
        };
        // Statement that changes only the state column. State goes at position 1 and receiptId at
        // position 2, and writeOrderState binds in that order.
        this.updateStateStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "UPDATE orders SET state = ? WHERE receiptId = ?";
            }
        };
        // Statement that changes only needsSync. The flag goes at position 1 and receiptId at
        // position 2.
        this.updateNeedsSyncStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "UPDATE orders SET needsSync = ? WHERE receiptId = ?";
            }
        };
        // Statement that removes one order by receiptId, using a single placeholder.
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM orders WHERE receiptId = ?";
            }
        };
        // Statement with no placeholders that removes every row of the table.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM orders";
            }
        };
    }

    /**
     * Loads every stored order, newest timeOfPurchase first. timeOfPurchase is stored as text, so
     * the ordering is by string comparison, and rows with a NULL time come last because SQLite
     * sorts NULL below any other value. An empty table gives an empty list, not null.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object getAllOrders(Continuation<? super List<Order>> continuation) {
        // acquire takes a query object from Room's pool, sized for zero arguments. It is handed
        // back to the pool in the finally block inside the callable.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM orders ORDER BY timeOfPurchase DESC", 0);
        // false tells Room that the callable does not need a transaction, so it runs as a plain
        // read.
        return CoroutinesRoom.execute(this.database, false, new Callable<List<Order>>() {

            @Override // java.util.concurrent.Callable
            public List<Order> call() throws Exception {
                // The cursor is neither copied into memory first nor tied to a cancellation
                // signal, since the last two arguments are false and null.
                Cursor cursor = DBUtil.query(OrderDaoImpl.this.database, query, false, null);
                List<Order> orders;
                try {
                    // Column positions are looked up by name once per query rather than once per
                    // row. getColumnIndexOrThrow throws if a name is missing, so a table that
                    // lacks any of these columns fails before any row is read.
                    int cancelUntilIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cancelUntil");
                    int confirmationEmailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "confirmationEmail");
                    int foodHandlingInstructionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "foodHandlingInstruction");
                    int buffetHandlingInstructionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "buffetHandlingInstruction");
                    int canUserSupplyPackagingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "canUserSupplyPackaging");
                    int packagingOptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packagingOption");
                    int isRatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isRated");
                    int itemCollectionInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemCollectionInfo");
                    int itemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
                    int itemNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemName");
                    int salesTaxesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "salesTaxes");
                    int quantityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "quantity");
                    int overallRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "overallRating");
                    int receiptIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "receiptId");
                    int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int storeBranchIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeBranch");
                    int storeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeId");
                    int storeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeName");
                    int timeOfPurchaseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeOfPurchase");
                    int wouldBuyAgainIndex = CursorUtil.getColumnIndexOrThrow(cursor, "wouldBuyAgain");
                    int isBuffetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBuffet");
                    int canShowBestBeforeExplainerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "canShowBestBeforeExplainer");
                    int showSalesTaxesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showSalesTaxes");
                    int needsSyncIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needsSync");
                    int hasCollectionTimeChangedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasCollectionTimeChanged");
                    int hasCollectionStateChangedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasCollectionStateChanged");
                    int coverCurrentUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_currentUrl");
                    int coverPictureIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_pictureId");
                    int logoCurrentUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logo_currentUrl");
                    int logoPictureIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logo_pictureId");
                    int pickupIntervalStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pickup_intervalStart");
                    int pickupIntervalEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pickup_intervalEnd");
                    int informationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "information");
                    int streetAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "streetAddress");
                    int cityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "city");
                    int countyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "county");
                    int postalCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "postalCode");
                    int stateOrProvinceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateOrProvince");
                    int isoCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isoCode");
                    int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    int currencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
                    int decimalsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "decimals");
                    int minorUnitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "minorUnits");
                    int exclTaxCurrencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "excl_tax_currency");
                    int exclTaxDecimalsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "excl_tax_decimals");
                    int exclTaxMinorUnitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "excl_tax_minorUnits");
                    int inclTaxCurrencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "incl_tax_currency");
                    int inclTaxDecimalsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "incl_tax_decimals");
                    int inclTaxMinorUnitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "incl_tax_minorUnits");
                    int totalTaxCurrencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_tax_currency");
                    int totalTaxDecimalsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_tax_decimals");
                    int totalTaxMinorUnitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_tax_minorUnits");
                    int redeemIntervalStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "redeem_intervalStart");
                    int redeemIntervalEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "redeem_intervalEnd");
                    int storeLogoCurrentUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "store_logo_currentUrl");
                    int storeLogoPictureIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "store_logo_pictureId");
                    // The list is sized to the cursor's row count up front. moveToNext starts
                    // before the first row, so the loop visits every row, and it never runs on an
                    // empty cursor.
                    orders = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String cancelUntil = cursor.getString(cancelUntilIndex);
                        String confirmationEmail = cursor.getString(confirmationEmailIndex);
                        String foodHandlingInstruction = cursor.getString(foodHandlingInstructionIndex);
                        String buffetHandlingInstruction = cursor.getString(buffetHandlingInstructionIndex);
                        // Stored integers become booleans by comparing with 0, so any non-zero
                        // value reads as true.
                        boolean canUserSupplyPackaging = cursor.getInt(canUserSupplyPackagingIndex) != 0;
                        // The packaging option text written from the enum name is turned back into
                        // a PackagingOptions value by the shared converter.
                        PackagingOptions packagingOption = OrderDaoImpl.this.converters.parsePackagingOptions(cursor.getString(packagingOptionIndex));
                        boolean isRated = cursor.getInt(isRatedIndex) != 0;
                        String itemCollectionInfo = cursor.getString(itemCollectionInfoIndex);
                        String itemId = cursor.getString(itemIdIndex);
                        String itemName = cursor.getString(itemNameIndex);
                        // The sales-tax text column is parsed back into a list by the converter
                        // that serialised it.
                        ArrayList<ItemsSalesTax> salesTaxes = OrderDaoImpl.this.converters.parseSalesTaxList(cursor.getString(salesTaxesIndex));
                        // isNull is checked first because getInt alone cannot report that a column
                        // is NULL; this keeps a missing quantity as null rather than a number.
                        Integer quantity = cursor.isNull(quantityIndex) ? null : Integer.valueOf(cursor.getInt(quantityIndex));
                        Integer overallRating = cursor.isNull(overallRatingIndex) ? null : Integer.valueOf(cursor.getInt(overallRatingIndex));
                        // The receiptId column holds the id that the insert took from getOrderId,
                        // and here it is passed back as the receiptId argument of the Order
                        // constructor.
                        String receiptId = cursor.getString(receiptIdIndex);
                        // State text is parsed back by the converter; getActiveOrders filters on
                        // the same stored text.
                        OrderState state = OrderDaoImpl.this.converters.parseOrderState(cursor.getString(stateIndex));
                        String storeBranch = cursor.getString(storeBranchIndex);
                        String storeId = cursor.getString(storeIdIndex);
                        String storeName = cursor.getString(storeNameIndex);
                        String timeOfPurchase = cursor.getString(timeOfPurchaseIndex);
                        // A NULL column gives a null Boolean; a stored 1 gives true and a stored 0
                        // gives false.
                        Integer wouldBuyAgainValue = cursor.isNull(wouldBuyAgainIndex) ? null : Integer.valueOf(cursor.getInt(wouldBuyAgainIndex));
                        Boolean wouldBuyAgain;
                        if (wouldBuyAgainValue == null) {
                            wouldBuyAgain = null;
                        } else {
                            wouldBuyAgain = Boolean.valueOf(wouldBuyAgainValue.intValue() != 0);
                        }
                        boolean isBuffet = cursor.getInt(isBuffetIndex) != 0;
                        boolean canShowBestBeforeExplainer = cursor.getInt(canShowBestBeforeExplainerIndex) != 0;
                        boolean showSalesTaxes = cursor.getInt(showSalesTaxesIndex) != 0;
                        // needsSync is restored with the same three-state rule as wouldBuyAgain.
                        Integer needsSyncValue = cursor.isNull(needsSyncIndex) ? null : Integer.valueOf(cursor.getInt(needsSyncIndex));
                        Boolean needsSync;
                        if (needsSyncValue == null) {
                            needsSync = null;
                        } else {
                            needsSync = Boolean.valueOf(needsSyncValue.intValue() != 0);
                        }
                        boolean hasCollectionTimeChanged = cursor.getInt(hasCollectionTimeChangedIndex) != 0;
                        boolean hasCollectionStateChanged = cursor.getInt(hasCollectionStateChangedIndex) != 0;
                        Picture itemCoverImage;
                        // An embedded picture is rebuilt only when at least one of its two columns
                        // is non-null. A picture written with both fields null therefore reads
                        // back as a null picture, not as an empty one.
                        if (cursor.isNull(coverCurrentUrlIndex) && cursor.isNull(coverPictureIdIndex)) {
                            itemCoverImage = null;
                        } else {
                            itemCoverImage = new Picture(cursor.getString(coverCurrentUrlIndex), cursor.getString(coverPictureIdIndex));
                        }
                        Picture itemLogo;
                        if (cursor.isNull(logoCurrentUrlIndex) && cursor.isNull(logoPictureIdIndex)) {
                            itemLogo = null;
                        } else {
                            itemLogo = new Picture(cursor.getString(logoCurrentUrlIndex), cursor.getString(logoPictureIdIndex));
                        }
                        PickupInterval pickupInterval;
                        // The pickup interval is rebuilt when either its start or its end column
                        // holds a value.
                        if (cursor.isNull(pickupIntervalStartIndex) && cursor.isNull(pickupIntervalEndIndex)) {
                            pickupInterval = null;
                        } else {
                            pickupInterval = new PickupInterval(cursor.getString(pickupIntervalStartIndex), cursor.getString(pickupIntervalEndIndex));
                        }
                        StoreLocation pickupLocation;
                        // The location exists if any of its ten columns is non-null. Example:
                        // information 'Back door' with every address and coordinate column NULL
                        // gives a StoreLocation holding that text, a null address and null
                        // coordinates.
                        if (cursor.isNull(informationIndex) && cursor.isNull(streetAddressIndex) && cursor.isNull(cityIndex) && cursor.isNull(countyIndex) && cursor.isNull(postalCodeIndex) && cursor.isNull(stateOrProvinceIndex) && cursor.isNull(isoCodeIndex) && cursor.isNull(countryNameIndex) && cursor.isNull(latitudeIndex) && cursor.isNull(longitudeIndex)) {
                            pickupLocation = null;
                        } else {
                            String information = cursor.getString(informationIndex);
                            Address address;
                            // The address test covers its seven columns, including the two country
                            // columns, so a row with only a country still produces an address
                            // whose five string fields are null.
                            if (cursor.isNull(streetAddressIndex) && cursor.isNull(cityIndex) && cursor.isNull(countyIndex) && cursor.isNull(postalCodeIndex) && cursor.isNull(stateOrProvinceIndex) && cursor.isNull(isoCodeIndex) && cursor.isNull(countryNameIndex)) {
                                address = null;
                            } else {
                                String streetAddress = cursor.getString(streetAddressIndex);
                                String city = cursor.getString(cityIndex);
                                String county = cursor.getString(countyIndex);
                                String postalCode = cursor.getString(postalCodeIndex);
                                String stateOrProvince = cursor.getString(stateOrProvinceIndex);
                                PickupCountry pickupCountry;
                                // The country is rebuilt only when its iso code or its name is
                                // present.
                                if (cursor.isNull(isoCodeIndex) && cursor.isNull(countryNameIndex)) {
                                    pickupCountry = null;
                                } else {
                                    pickupCountry = new PickupCountry(cursor.getString(isoCodeIndex), cursor.getString(countryNameIndex));
                                }
                                address = new Address(streetAddress, city, pickupCountry, county, postalCode, stateOrProvince);
                            }
                            LatLngInfo latLngInfo;
                            // Coordinates are rebuilt when either column is present; both are read
                            // with getDouble.
                            if (cursor.isNull(latitudeIndex) && cursor.isNull(longitudeIndex)) {
                                latLngInfo = null;
                            } else {
                                latLngInfo = new LatLngInfo(cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex));
                            }
                            // The StoreLocation constructor takes address, information and
                            // coordinates in that order, which is not the column order.
                            pickupLocation = new StoreLocation(address, information, latLngInfo);
                        }
                        Price price;
                        // A price is treated as absent only when all three of its columns are
                        // NULL; the bind code writes a present price with numbers in the last two
                        // columns, so a stored price is always rebuilt.
                        if (cursor.isNull(currencyIndex) && cursor.isNull(decimalsIndex) && cursor.isNull(minorUnitsIndex)) {
                            price = null;
                        } else {
                            price = new Price(cursor.getString(currencyIndex), cursor.getInt(decimalsIndex), cursor.getInt(minorUnitsIndex));
                        }
                        Price priceExcludingTaxes;
                        // The price excluding taxes follows the same all-three-NULL rule on its
                        // excl_tax_ columns.
                        if (cursor.isNull(exclTaxCurrencyIndex) && cursor.isNull(exclTaxDecimalsIndex) && cursor.isNull(exclTaxMinorUnitsIndex)) {
                            priceExcludingTaxes = null;
                        } else {
                            priceExcludingTaxes = new Price(cursor.getString(exclTaxCurrencyIndex), cursor.getInt(exclTaxDecimalsIndex), cursor.getInt(exclTaxMinorUnitsIndex));
                        }
                        Price priceIncludingTaxes;
                        // The price including taxes uses the incl_tax_ columns under the same
                        // rule.
                        if (cursor.isNull(inclTaxCurrencyIndex) && cursor.isNull(inclTaxDecimalsIndex) && cursor.isNull(inclTaxMinorUnitsIndex)) {
                            priceIncludingTaxes = null;
                        } else {
                            priceIncludingTaxes = new Price(cursor.getString(inclTaxCurrencyIndex), cursor.getInt(inclTaxDecimalsIndex), cursor.getInt(inclTaxMinorUnitsIndex));
                        }
                        Price totalAppliedTaxes;
                        // The total applied taxes use the total_tax_ columns under the same rule.
                        if (cursor.isNull(totalTaxCurrencyIndex) && cursor.isNull(totalTaxDecimalsIndex) && cursor.isNull(totalTaxMinorUnitsIndex)) {
                            totalAppliedTaxes = null;
                        } else {
                            totalAppliedTaxes = new Price(cursor.getString(totalTaxCurrencyIndex), cursor.getInt(totalTaxDecimalsIndex), cursor.getInt(totalTaxMinorUnitsIndex));
                        }
                        PickupInterval redeemInterval;
                        // The redeem interval is rebuilt from its own redeem_ columns,
                        // independently of the pickup interval.
                        if (cursor.isNull(redeemIntervalStartIndex) && cursor.isNull(redeemIntervalEndIndex)) {
                            redeemInterval = null;
                        } else {
                            redeemInterval = new PickupInterval(cursor.getString(redeemIntervalStartIndex), cursor.getString(redeemIntervalEndIndex));
                        }
                        Picture storeLogo;
                        if (cursor.isNull(storeLogoCurrentUrlIndex) && cursor.isNull(storeLogoPictureIdIndex)) {
                            storeLogo = null;
                        } else {
                            storeLogo = new Picture(cursor.getString(storeLogoCurrentUrlIndex), cursor.getString(storeLogoPictureIdIndex));
                        }
                        // Arguments follow the Order constructor's parameter order, not the column
                        // order: nested objects such as itemCoverImage and itemLogo sit between
                        // the scalar fields. A new column has to be placed at its constructor
                        // position here and in the other two readers.
                        orders.add(new Order(cancelUntil, confirmationEmail, foodHandlingInstruction, buffetHandlingInstruction, canUserSupplyPackaging, packagingOption, isRated, itemCollectionInfo, itemCoverImage, itemId, itemLogo, itemName, pickupInterval, pickupLocation, price, priceExcludingTaxes, priceIncludingTaxes, salesTaxes, totalAppliedTaxes, quantity, overallRating, receiptId, redeemInterval, state, storeBranch, storeId, storeLogo, storeName, timeOfPurchase, wouldBuyAgain, isBuffet, canShowBestBeforeExplainer, showSalesTaxes, needsSync, hasCollectionTimeChanged, hasCollectionStateChanged));
                    }
                } finally {
                    // The cursor is closed before the pooled query is released. Both steps run
                    // even when an index lookup or a converter throws.
                    cursor.close();
                    query.release();
                }
                return orders;
            }
        }, continuation);
    }

    /**
     * Loads one order by receiptId, or null when no row matches. A null id binds NULL, which no
     * row equals, so it also yields null.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object getOrder(String orderId, Continuation<? super Order> continuation) {
        // The pooled query has room for one argument, and the id is bound here on the caller's
        // thread before Room runs the callable.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM orders WHERE receiptId = ?", 1);
        if (orderId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, orderId);
        }
        return CoroutinesRoom.execute(this.database, false, new Callable<Order>() {

            @Override // java.util.concurrent.Callable
            public Order call() throws Exception {
                // The query runs as a plain read, like getAllOrders, without copying the cursor.
                Cursor cursor = DBUtil.query(OrderDaoImpl.this.database, query, false, null);
                Order order;
                try {
                    // The same 58 column names as in getAllOrders are resolved before the row is
                    // read, so a missing column throws even when no order matches.
                    int cancelUntilIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cancelUntil");
                    int confirmationEmailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "confirmationEmail");
                    int foodHandlingInstructionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "foodHandlingInstruction");
                    int buffetHandlingInstructionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "buffetHandlingInstruction");
                    int canUserSupplyPackagingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "canUserSupplyPackaging");
                    int packagingOptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packagingOption");
                    int isRatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isRated");
                    int itemCollectionInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemCollectionInfo");
                    int itemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
                    int itemNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemName");
                    int salesTaxesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "salesTaxes");
                    int quantityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "quantity");
                    int overallRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "overallRating");
                    int receiptIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "receiptId");
                    int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int storeBranchIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeBranch");
                    int storeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeId");
                    int storeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeName");
                    int timeOfPurchaseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeOfPurchase");
                    int wouldBuyAgainIndex = CursorUtil.getColumnIndexOrThrow(cursor, "wouldBuyAgain");
                    int isBuffetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBuffet");
                    int canShowBestBeforeExplainerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "canShowBestBeforeExplainer");
                    int showSalesTaxesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showSalesTaxes");
                    int needsSyncIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needsSync");
                    int hasCollectionTimeChangedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasCollectionTimeChanged");
                    int hasCollectionStateChangedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasCollectionStateChanged");
                    int coverCurrentUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_currentUrl");
                    int coverPictureIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_pictureId");
                    int logoCurrentUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logo_currentUrl");
                    int logoPictureIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logo_pictureId");
                    int pickupIntervalStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pickup_intervalStart");
                    int pickupIntervalEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pickup_intervalEnd");
                    int informationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "information");
                    int streetAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "streetAddress");
                    int cityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "city");
                    int countyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "county");
                    int postalCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "postalCode");
                    int stateOrProvinceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateOrProvince");
                    int isoCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isoCode");
                    int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    int currencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
                    int decimalsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "decimals");
                    int minorUnitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "minorUnits");
                    int exclTaxCurrencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "excl_tax_currency");
                    int exclTaxDecimalsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "excl_tax_decimals");
                    int exclTaxMinorUnitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "excl_tax_minorUnits");
                    int inclTaxCurrencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "incl_tax_currency");
                    int inclTaxDecimalsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "incl_tax_decimals");
                    int inclTaxMinorUnitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "incl_tax_minorUnits");
                    int totalTaxCurrencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_tax_currency");
                    int totalTaxDecimalsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_tax_decimals");
                    int totalTaxMinorUnitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_tax_minorUnits");
                    int redeemIntervalStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "redeem_intervalStart");
                    int redeemIntervalEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "redeem_intervalEnd");
                    int storeLogoCurrentUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "store_logo_currentUrl");
                    int storeLogoPictureIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "store_logo_pictureId");
                    // moveToFirst reads only the first matching row; if several rows shared the
                    // id, the others would be ignored.
                    if (cursor.moveToFirst()) {
                        String cancelUntil = cursor.getString(cancelUntilIndex);
                        String confirmationEmail = cursor.getString(confirmationEmailIndex);
                        String foodHandlingInstruction = cursor.getString(foodHandlingInstructionIndex);
                        String buffetHandlingInstruction = cursor.getString(buffetHandlingInstructionIndex);
                        boolean canUserSupplyPackaging = cursor.getInt(canUserSupplyPackagingIndex) != 0;
                        // Packaging option and sales taxes are parsed back through the converter
                        // exactly as in getAllOrders.
                        PackagingOptions packagingOption = OrderDaoImpl.this.converters.parsePackagingOptions(cursor.getString(packagingOptionIndex));
                        boolean isRated = cursor.getInt(isRatedIndex) != 0;
                        String itemCollectionInfo = cursor.getString(itemCollectionInfoIndex);
                        String itemId = cursor.getString(itemIdIndex);
                        String itemName = cursor.getString(itemNameIndex);
                        ArrayList<ItemsSalesTax> salesTaxes = OrderDaoImpl.this.converters.parseSalesTaxList(cursor.getString(salesTaxesIndex));
                        // Nullable integers check isNull first, so a missing quantity or rating
                        // stays null.
                        Integer quantity = cursor.isNull(quantityIndex) ? null : Integer.valueOf(cursor.getInt(quantityIndex));
                        Integer overallRating = cursor.isNull(overallRatingIndex) ? null : Integer.valueOf(cursor.getInt(overallRatingIndex));
                        String receiptId = cursor.getString(receiptIdIndex);
                        OrderState state = OrderDaoImpl.this.converters.parseOrderState(cursor.getString(stateIndex));
                        String storeBranch = cursor.getString(storeBranchIndex);
                        String storeId = cursor.getString(storeIdIndex);
                        String storeName = cursor.getString(storeNameIndex);
                        String timeOfPurchase = cursor.getString(timeOfPurchaseIndex);
                        // wouldBuyAgain and needsSync below keep their three states: NULL, 1 or 0.
                        Integer wouldBuyAgainValue = cursor.isNull(wouldBuyAgainIndex) ? null : Integer.valueOf(cursor.getInt(wouldBuyAgainIndex));
                        Boolean wouldBuyAgain;
                        if (wouldBuyAgainValue == null) {
                            wouldBuyAgain = null;
                        } else {
                            wouldBuyAgain = Boolean.valueOf(wouldBuyAgainValue.intValue() != 0);
                        }
                        boolean isBuffet = cursor.getInt(isBuffetIndex) != 0;
                        boolean canShowBestBeforeExplainer = cursor.getInt(canShowBestBeforeExplainerIndex) != 0;
                        boolean showSalesTaxes = cursor.getInt(showSalesTaxesIndex) != 0;
                        Integer needsSyncValue = cursor.isNull(needsSyncIndex) ? null : Integer.valueOf(cursor.getInt(needsSyncIndex));
                        Boolean needsSync;
                        if (needsSyncValue == null) {
                            needsSync = null;
                        } else {
                            needsSync = Boolean.valueOf(needsSyncValue.intValue() != 0);
                        }
                        boolean hasCollectionTimeChanged = cursor.getInt(hasCollectionTimeChangedIndex) != 0;
                        boolean hasCollectionStateChanged = cursor.getInt(hasCollectionStateChangedIndex) != 0;
                        Picture itemCoverImage;
                        // Each embedded object is rebuilt only if one of its columns is non-null,
                        // the same rule as in getAllOrders.
                        if (cursor.isNull(coverCurrentUrlIndex) && cursor.isNull(coverPictureIdIndex)) {
                            itemCoverImage = null;
                        } else {
                            itemCoverImage = new Picture(cursor.getString(coverCurrentUrlIndex), cursor.getString(coverPictureIdIndex));
                        }
                        Picture itemLogo;
                        if (cursor.isNull(logoCurrentUrlIndex) && cursor.isNull(logoPictureIdIndex)) {
                            itemLogo = null;
                        } else {
                            itemLogo = new Picture(cursor.getString(logoCurrentUrlIndex), cursor.getString(logoPictureIdIndex));
                        }
                        PickupInterval pickupInterval;
                        if (cursor.isNull(pickupIntervalStartIndex) && cursor.isNull(pickupIntervalEndIndex)) {
                            pickupInterval = null;
                        } else {
                            pickupInterval = new PickupInterval(cursor.getString(pickupIntervalStartIndex), cursor.getString(pickupIntervalEndIndex));
                        }
                        StoreLocation pickupLocation;
                        // The location's ten-column test, the address's seven-column test and the
                        // country's two-column test are nested, so each level can be absent while
                        // its parent exists.
                        if (cursor.isNull(informationIndex) && cursor.isNull(streetAddressIndex) && cursor.isNull(cityIndex) && cursor.isNull(countyIndex) && cursor.isNull(postalCodeIndex) && cursor.isNull(stateOrProvinceIndex) && cursor.isNull(isoCodeIndex) && cursor.isNull(countryNameIndex) && cursor.isNull(latitudeIndex) && cursor.isNull(longitudeIndex)) {
                            pickupLocation = null;
                        } else {
                            String information = cursor.getString(informationIndex);
                            Address address;
                            if (cursor.isNull(streetAddressIndex) && cursor.isNull(cityIndex) && cursor.isNull(countyIndex) && cursor.isNull(postalCodeIndex) && cursor.isNull(stateOrProvinceIndex) && cursor.isNull(isoCodeIndex) && cursor.isNull(countryNameIndex)) {
                                address = null;
                            } else {
                                String streetAddress = cursor.getString(streetAddressIndex);
                                String city = cursor.getString(cityIndex);
                                String county = cursor.getString(countyIndex);
                                String postalCode = cursor.getString(postalCodeIndex);
                                String stateOrProvince = cursor.getString(stateOrProvinceIndex);
                                PickupCountry pickupCountry;
                                if (cursor.isNull(isoCodeIndex) && cursor.isNull(countryNameIndex)) {
                                    pickupCountry = null;
                                } else {
                                    pickupCountry = new PickupCountry(cursor.getString(isoCodeIndex), cursor.getString(countryNameIndex));
                                }
                                address = new Address(streetAddress, city, pickupCountry, county, postalCode, stateOrProvince);
                            }
                            LatLngInfo latLngInfo;
                            if (cursor.isNull(latitudeIndex) && cursor.isNull(longitudeIndex)) {
                                latLngInfo = null;
                            } else {
                                latLngInfo = new LatLngInfo(cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex));
                            }
                            pickupLocation = new StoreLocation(address, information, latLngInfo);
                        }
                        Price price;
                        // Each of the four prices is rebuilt only if any of its three columns is
                        // present.
                        if (cursor.isNull(currencyIndex) && cursor.isNull(decimalsIndex) && cursor.isNull(minorUnitsIndex)) {
                            price = null;
                        } else {
                            price = new Price(cursor.getString(currencyIndex), cursor.getInt(decimalsIndex), cursor.getInt(minorUnitsIndex));
                        }
                        Price priceExcludingTaxes;
                        if (cursor.isNull(exclTaxCurrencyIndex) && cursor.isNull(exclTaxDecimalsIndex) && cursor.isNull(exclTaxMinorUnitsIndex)) {
                            priceExcludingTaxes = null;
                        } else {
                            priceExcludingTaxes = new Price(cursor.getString(exclTaxCurrencyIndex), cursor.getInt(exclTaxDecimalsIndex), cursor.getInt(exclTaxMinorUnitsIndex));
                        }
                        Price priceIncludingTaxes;
                        if (cursor.isNull(inclTaxCurrencyIndex) && cursor.isNull(inclTaxDecimalsIndex) && cursor.isNull(inclTaxMinorUnitsIndex)) {
                            priceIncludingTaxes = null;
                        } else {
                            priceIncludingTaxes = new Price(cursor.getString(inclTaxCurrencyIndex), cursor.getInt(inclTaxDecimalsIndex), cursor.getInt(inclTaxMinorUnitsIndex));
                        }
                        Price totalAppliedTaxes;
                        if (cursor.isNull(totalTaxCurrencyIndex) && cursor.isNull(totalTaxDecimalsIndex) && cursor.isNull(totalTaxMinorUnitsIndex)) {
                            totalAppliedTaxes = null;
                        } else {
                            totalAppliedTaxes = new Price(cursor.getString(totalTaxCurrencyIndex), cursor.getInt(totalTaxDecimalsIndex), cursor.getInt(totalTaxMinorUnitsIndex));
                        }
                        PickupInterval redeemInterval;
                        if (cursor.isNull(redeemIntervalStartIndex) && cursor.isNull(redeemIntervalEndIndex)) {
                            redeemInterval = null;
                        } else {
                            redeemInterval = new PickupInterval(cursor.getString(redeemIntervalStartIndex), cursor.getString(redeemIntervalEndIndex));
                        }
                        Picture storeLogo;
                        if (cursor.isNull(storeLogoCurrentUrlIndex) && cursor.isNull(storeLogoPictureIdIndex)) {
                            storeLogo = null;
                        } else {
                            storeLogo = new Picture(cursor.getString(storeLogoCurrentUrlIndex), cursor.getString(storeLogoPictureIdIndex));
                        }
                        // The argument list must stay in step with the other two readers and with
                        // the Order constructor.
                        order = new Order(cancelUntil, confirmationEmail, foodHandlingInstruction, buffetHandlingInstruction, canUserSupplyPackaging, packagingOption, isRated, itemCollectionInfo, itemCoverImage, itemId, itemLogo, itemName, pickupInterval, pickupLocation, price, priceExcludingTaxes, priceIncludingTaxes, salesTaxes, totalAppliedTaxes, quantity, overallRating, receiptId, redeemInterval, state, storeBranch, storeId, storeLogo, storeName, timeOfPurchase, wouldBuyAgain, isBuffet, canShowBestBeforeExplainer, showSalesTaxes, needsSync, hasCollectionTimeChanged, hasCollectionStateChanged);
                    } else {
                        // No matching row: the method completes with null instead of throwing.
                        order = null;
                    }
                } finally {
                    // Cleanup runs whether or not a row was found, and whether or not mapping
                    // threw.
                    cursor.close();
                    query.release();
                }
                return order;
            }
        }, continuation);
    }

    /**
     * Writes the order through the INSERT OR REPLACE adapter inside an explicit transaction. The
     * true flag tells Room that the callable runs in a transaction.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object saveOrder(final Order order, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {

            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // If insert throws, setTransactionSuccessful is skipped and endTransaction in the
                // finally block rolls the write back, so a failed save leaves the table as it was.
                OrderDaoImpl.this.database.beginTransaction();
                try {
                    OrderDaoImpl.this.insertAdapter.insert(order);
                    OrderDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    OrderDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Removes every order inside one transaction, so either all rows go or none do.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object clearOrders(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {

            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The shared statement is acquired before the transaction starts and released only
                // after the transaction has ended.
                SupportSQLiteStatement statement = OrderDaoImpl.this.deleteAllStatement.acquire();
                OrderDaoImpl.this.database.beginTransaction();
                try {
                    // The count of deleted rows is not used; the method completes with Unit.
                    statement.executeUpdateDelete();
                    OrderDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    OrderDaoImpl.this.database.endTransaction();
                    // release the shared statement so it can be reused
                    SharedSQLiteStatement sharedStatement = OrderDaoImpl.this.deleteAllStatement;
                    sharedStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Runs the helper in DaoTransactions inside a single Room transaction, so the database work it
     * does through this DAO within the block commits or rolls back together.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object setOrderState(final String orderId, final OrderState orderState, final boolean needsSync, Continuation<? super Unit> continuation) {
        // withTransaction suspends until the block finishes and the transaction has ended, then
        // resumes the caller's continuation.
        return RoomDatabaseKt.withTransaction(this.database, new Function1<Continuation<? super Unit>, Object>() {

            @Override // Function1
            public Object invoke(Continuation<? super Unit> transactionContinuation) {
                // The block receives its own continuation from withTransaction and passes this DAO
                // together with the caller's arguments to the helper.
                return DaoTransactions.updateOrderAndSync(OrderDaoImpl.this, orderId, orderState, needsSync, transactionContinuation);
            }
        }, continuation);
    }

    /**
     * Delegates directly to DaoTransactions with this DAO; no transaction is opened in this method
     * itself.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object updateOrderState(String orderId, OrderState orderState, boolean needsSync, Continuation<? super Order> continuation) {
        return DaoTransactions.fetchAndUpdateOrder(this, orderId, orderState, needsSync, continuation);
    }

    /**
     * Sets only the state column of one order and completes with the number of rows changed: 1
     * when a row has the id, 0 when none does, and 0 for a null id.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object writeOrderState(final String orderId, final OrderState orderState, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {

            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                // Acquiring before binding lets the same compiled statement be reused from one
                // call to the next.
                SupportSQLiteStatement statement = OrderDaoImpl.this.updateStateStatement.acquire();
                // The state is converted with the same converter call the adapters use, so
                // getActiveOrders sees this change exactly as if the whole order had been
                // rewritten.
                String state = OrderDaoImpl.this.converters.orderStateToString(orderState);
                if (state == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, state);
                }
                if (orderId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, orderId);
                }
                // The update runs inside a transaction so that it is committed only after
                // setTransactionSuccessful.
                OrderDaoImpl.this.database.beginTransaction();
                try {
                    // executeUpdateDelete returns the number of rows the UPDATE changed, which
                    // becomes the result of the call.
                    Integer updatedRows = Integer.valueOf(statement.executeUpdateDelete());
                    OrderDaoImpl.this.database.setTransactionSuccessful();
                    return updatedRows;
                } finally {
                    OrderDaoImpl.this.database.endTransaction();
                    // release the shared statement so it can be reused
                    SharedSQLiteStatement sharedStatement = OrderDaoImpl.this.updateStateStatement;
                    sharedStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Writes the order through the same INSERT OR REPLACE adapter as saveOrder, so an order whose
     * id is not yet stored is added as well.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object updateOrder(final Order order, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {

            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                OrderDaoImpl.this.database.beginTransaction();
                try {
                    // Replacement happens at the row level, so every column is taken from the
                    // passed order and no stored value is merged in.
                    OrderDaoImpl.this.insertAdapter.insert(order);
                    OrderDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    OrderDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Removes the row with the given receiptId inside a transaction; a null id or an id that is
     * not stored deletes nothing and still completes normally.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object deleteOrder(final String orderId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {

            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The id is bound at position 1 of the shared delete statement before the
                // transaction begins.
                SupportSQLiteStatement statement = OrderDaoImpl.this.deleteByIdStatement.acquire();
                if (orderId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, orderId);
                }
                OrderDaoImpl.this.database.beginTransaction();
                try {
                    // The number of deleted rows is not reported to the caller.
                    statement.executeUpdateDelete();
                    OrderDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    OrderDaoImpl.this.database.endTransaction();
                    // release the shared statement so it can be reused
                    SharedSQLiteStatement sharedStatement = OrderDaoImpl.this.deleteByIdStatement;
                    sharedStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Runs the UPDATE OR ABORT adapter. It overwrites the row whose receiptId equals the order's
     * id and changes nothing when there is no such row; the affected-row count that handle returns
     * is not passed on.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object insertOrder(final Order order, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {

            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                OrderDaoImpl.this.database.beginTransaction();
                try {
                    // handle binds all 59 slots and runs the update once for this order.
                    OrderDaoImpl.this.updateAdapter.handle(order);
                    OrderDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    OrderDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Loads only orders whose stored state text is ACTIVE, newest timeOfPurchase first, and
     * returns an empty list when none match.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object getActiveOrders(Continuation<? super List<Order>> continuation) {
        // state == 'ACTIVE' is a literal text comparison against whatever orderStateToString
        // stored, so only rows whose state was written as exactly ACTIVE are returned.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM orders WHERE state == 'ACTIVE'  ORDER BY timeOfPurchase DESC", 0);
        return CoroutinesRoom.execute(this.database, false, new Callable<List<Order>>() {

            @Override // java.util.concurrent.Callable
            public List<Order> call() throws Exception {
                // The filter runs in SQLite, so only matching rows reach the cursor.
                Cursor cursor = DBUtil.query(OrderDaoImpl.this.database, query, false, null);
                List<Order> orders;
                try {
                    // Column positions are resolved by name before the first row, exactly as in
                    // getAllOrders, and a missing column throws here.
                    int cancelUntilIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cancelUntil");
                    int confirmationEmailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "confirmationEmail");
                    int foodHandlingInstructionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "foodHandlingInstruction");
                    int buffetHandlingInstructionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "buffetHandlingInstruction");
                    int canUserSupplyPackagingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "canUserSupplyPackaging");
                    int packagingOptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packagingOption");
                    int isRatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isRated");
                    int itemCollectionInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemCollectionInfo");
                    int itemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
                    int itemNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemName");
                    int salesTaxesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "salesTaxes");
                    int quantityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "quantity");
                    int overallRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "overallRating");
                    int receiptIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "receiptId");
                    int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int storeBranchIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeBranch");
                    int storeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeId");
                    int storeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeName");
                    int timeOfPurchaseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeOfPurchase");
                    int wouldBuyAgainIndex = CursorUtil.getColumnIndexOrThrow(cursor, "wouldBuyAgain");
                    int isBuffetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBuffet");
                    int canShowBestBeforeExplainerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "canShowBestBeforeExplainer");
                    int showSalesTaxesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showSalesTaxes");
                    int needsSyncIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needsSync");
                    int hasCollectionTimeChangedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasCollectionTimeChanged");
                    int hasCollectionStateChangedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasCollectionStateChanged");
                    int coverCurrentUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_currentUrl");
                    int coverPictureIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_pictureId");
                    int logoCurrentUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logo_currentUrl");
                    int logoPictureIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logo_pictureId");
                    int pickupIntervalStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pickup_intervalStart");
                    int pickupIntervalEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pickup_intervalEnd");
                    int informationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "information");
                    int streetAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "streetAddress");
                    int cityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "city");
                    int countyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "county");
                    int postalCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "postalCode");
                    int stateOrProvinceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateOrProvince");
                    int isoCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isoCode");
                    int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    int currencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
                    int decimalsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "decimals");
                    int minorUnitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "minorUnits");
                    int exclTaxCurrencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "excl_tax_currency");
                    int exclTaxDecimalsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "excl_tax_decimals");
                    int exclTaxMinorUnitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "excl_tax_minorUnits");
                    int inclTaxCurrencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "incl_tax_currency");
                    int inclTaxDecimalsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "incl_tax_decimals");
                    int inclTaxMinorUnitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "incl_tax_minorUnits");
                    int totalTaxCurrencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_tax_currency");
                    int totalTaxDecimalsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_tax_decimals");
                    int totalTaxMinorUnitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_tax_minorUnits");
                    int redeemIntervalStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "redeem_intervalStart");
                    int redeemIntervalEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "redeem_intervalEnd");
                    int storeLogoCurrentUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "store_logo_currentUrl");
                    int storeLogoPictureIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "store_logo_pictureId");
                    // The list is sized to the number of active rows.
                    orders = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String cancelUntil = cursor.getString(cancelUntilIndex);
                        String confirmationEmail = cursor.getString(confirmationEmailIndex);
                        String foodHandlingInstruction = cursor.getString(foodHandlingInstructionIndex);
                        String buffetHandlingInstruction = cursor.getString(buffetHandlingInstructionIndex);
                        boolean canUserSupplyPackaging = cursor.getInt(canUserSupplyPackagingIndex) != 0;
                        // Text columns for the packaging option, sales taxes and state are parsed
                        // back through the shared converter.
                        PackagingOptions packagingOption = OrderDaoImpl.this.converters.parsePackagingOptions(cursor.getString(packagingOptionIndex));
                        boolean isRated = cursor.getInt(isRatedIndex) != 0;
                        String itemCollectionInfo = cursor.getString(itemCollectionInfoIndex);
                        String itemId = cursor.getString(itemIdIndex);
                        String itemName = cursor.getString(itemNameIndex);
                        ArrayList<ItemsSalesTax> salesTaxes = OrderDaoImpl.this.converters.parseSalesTaxList(cursor.getString(salesTaxesIndex));
                        // Quantity and rating check isNull first, so a missing value stays null
                        // rather than becoming a number.
                        Integer quantity = cursor.isNull(quantityIndex) ? null : Integer.valueOf(cursor.getInt(quantityIndex));
                        Integer overallRating = cursor.isNull(overallRatingIndex) ? null : Integer.valueOf(cursor.getInt(overallRatingIndex));
                        String receiptId = cursor.getString(receiptIdIndex);
                        OrderState state = OrderDaoImpl.this.converters.parseOrderState(cursor.getString(stateIndex));
                        String storeBranch = cursor.getString(storeBranchIndex);
                        String storeId = cursor.getString(storeIdIndex);
                        String storeName = cursor.getString(storeNameIndex);
                        String timeOfPurchase = cursor.getString(timeOfPurchaseIndex);
                        // Nullable Booleans are restored from NULL, 1 or 0.
                        Integer wouldBuyAgainValue = cursor.isNull(wouldBuyAgainIndex) ? null : Integer.valueOf(cursor.getInt(wouldBuyAgainIndex));
                        Boolean wouldBuyAgain;
                        if (wouldBuyAgainValue == null) {
                            wouldBuyAgain = null;
                        } else {
                            wouldBuyAgain = Boolean.valueOf(wouldBuyAgainValue.intValue() != 0);
                        }
                        boolean isBuffet = cursor.getInt(isBuffetIndex) != 0;
                        boolean canShowBestBeforeExplainer = cursor.getInt(canShowBestBeforeExplainerIndex) != 0;
                        boolean showSalesTaxes = cursor.getInt(showSalesTaxesIndex) != 0;
                        Integer needsSyncValue = cursor.isNull(needsSyncIndex) ? null : Integer.valueOf(cursor.getInt(needsSyncIndex));
                        Boolean needsSync;
                        if (needsSyncValue == null) {
                            needsSync = null;
                        } else {
                            needsSync = Boolean.valueOf(needsSyncValue.intValue() != 0);
                        }
                        boolean hasCollectionTimeChanged = cursor.getInt(hasCollectionTimeChangedIndex) != 0;
                        boolean hasCollectionStateChanged = cursor.getInt(hasCollectionStateChangedIndex) != 0;
                        Picture itemCoverImage;
                        // Embedded objects are rebuilt with the same any-column-non-null rule as
                        // in the other readers.
                        if (cursor.isNull(coverCurrentUrlIndex) && cursor.isNull(coverPictureIdIndex)) {
                            itemCoverImage = null;
                        } else {
                            itemCoverImage = new Picture(cursor.getString(coverCurrentUrlIndex), cursor.getString(coverPictureIdIndex));
                        }
                        Picture itemLogo;
                        if (cursor.isNull(logoCurrentUrlIndex) && cursor.isNull(logoPictureIdIndex)) {
                            itemLogo = null;
                        } else {
                            itemLogo = new Picture(cursor.getString(logoCurrentUrlIndex), cursor.getString(logoPictureIdIndex));
                        }
                        PickupInterval pickupInterval;
                        if (cursor.isNull(pickupIntervalStartIndex) && cursor.isNull(pickupIntervalEndIndex)) {
                            pickupInterval = null;
                        } else {
                            pickupInterval = new PickupInterval(cursor.getString(pickupIntervalStartIndex), cursor.getString(pickupIntervalEndIndex));
                        }
                        StoreLocation pickupLocation;
                        // The nested location, address and country tests match those in
                        // getAllOrders.
                        if (cursor.isNull(informationIndex) && cursor.isNull(streetAddressIndex) && cursor.isNull(cityIndex) && cursor.isNull(countyIndex) && cursor.isNull(postalCodeIndex) && cursor.isNull(stateOrProvinceIndex) && cursor.isNull(isoCodeIndex) && cursor.isNull(countryNameIndex) && cursor.isNull(latitudeIndex) && cursor.isNull(longitudeIndex)) {
                            pickupLocation = null;
                        } else {
                            String information = cursor.getString(informationIndex);
                            Address address;
                            if (cursor.isNull(streetAddressIndex) && cursor.isNull(cityIndex) && cursor.isNull(countyIndex) && cursor.isNull(postalCodeIndex) && cursor.isNull(stateOrProvinceIndex) && cursor.isNull(isoCodeIndex) && cursor.isNull(countryNameIndex)) {
                                address = null;
                            } else {
                                String streetAddress = cursor.getString(streetAddressIndex);
                                String city = cursor.getString(cityIndex);
                                String county = cursor.getString(countyIndex);
                                String postalCode = cursor.getString(postalCodeIndex);
                                String stateOrProvince = cursor.getString(stateOrProvinceIndex);
                                PickupCountry pickupCountry;
                                if (cursor.isNull(isoCodeIndex) && cursor.isNull(countryNameIndex)) {
                                    pickupCountry = null;
                                } else {
                                    pickupCountry = new PickupCountry(cursor.getString(isoCodeIndex), cursor.getString(countryNameIndex));
                                }
                                address = new Address(streetAddress, city, pickupCountry, county, postalCode, stateOrProvince);
                            }
                            LatLngInfo latLngInfo;
                            if (cursor.isNull(latitudeIndex) && cursor.isNull(longitudeIndex)) {
                                latLngInfo = null;
                            } else {
                                latLngInfo = new LatLngInfo(cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex));
                            }
                            pickupLocation = new StoreLocation(address, information, latLngInfo);
                        }
                        Price price;
                        // Each price is rebuilt only when any of its three columns is present.
                        if (cursor.isNull(currencyIndex) && cursor.isNull(decimalsIndex) && cursor.isNull(minorUnitsIndex)) {
                            price = null;
                        } else {
                            price = new Price(cursor.getString(currencyIndex), cursor.getInt(decimalsIndex), cursor.getInt(minorUnitsIndex));
                        }
                        Price priceExcludingTaxes;
                        if (cursor.isNull(exclTaxCurrencyIndex) && cursor.isNull(exclTaxDecimalsIndex) && cursor.isNull(exclTaxMinorUnitsIndex)) {
                            priceExcludingTaxes = null;
                        } else {
                            priceExcludingTaxes = new Price(cursor.getString(exclTaxCurrencyIndex), cursor.getInt(exclTaxDecimalsIndex), cursor.getInt(exclTaxMinorUnitsIndex));
                        }
                        Price priceIncludingTaxes;
                        if (cursor.isNull(inclTaxCurrencyIndex) && cursor.isNull(inclTaxDecimalsIndex) && cursor.isNull(inclTaxMinorUnitsIndex)) {
                            priceIncludingTaxes = null;
                        } else {
                            priceIncludingTaxes = new Price(cursor.getString(inclTaxCurrencyIndex), cursor.getInt(inclTaxDecimalsIndex), cursor.getInt(inclTaxMinorUnitsIndex));
                        }
                        Price totalAppliedTaxes;
                        if (cursor.isNull(totalTaxCurrencyIndex) && cursor.isNull(totalTaxDecimalsIndex) && cursor.isNull(totalTaxMinorUnitsIndex)) {
                            totalAppliedTaxes = null;
                        } else {
                            totalAppliedTaxes = new Price(cursor.getString(totalTaxCurrencyIndex), cursor.getInt(totalTaxDecimalsIndex), cursor.getInt(totalTaxMinorUnitsIndex));
                        }
                        PickupInterval redeemInterval;
                        if (cursor.isNull(redeemIntervalStartIndex) && cursor.isNull(redeemIntervalEndIndex)) {
                            redeemInterval = null;
                        } else {
                            redeemInterval = new PickupInterval(cursor.getString(redeemIntervalStartIndex), cursor.getString(redeemIntervalEndIndex));
                        }
                        Picture storeLogo;
                        if (cursor.isNull(storeLogoCurrentUrlIndex) && cursor.isNull(storeLogoPictureIdIndex)) {
                            storeLogo = null;
                        } else {
                            storeLogo = new Picture(cursor.getString(storeLogoCurrentUrlIndex), cursor.getString(storeLogoPictureIdIndex));
                        }
                        // The constructor argument order here must match the other two readers.
                        orders.add(new Order(cancelUntil, confirmationEmail, foodHandlingInstruction, buffetHandlingInstruction, canUserSupplyPackaging, packagingOption, isRated, itemCollectionInfo, itemCoverImage, itemId, itemLogo, itemName, pickupInterval, pickupLocation, price, priceExcludingTaxes, priceIncludingTaxes, salesTaxes, totalAppliedTaxes, quantity, overallRating, receiptId, redeemInterval, state, storeBranch, storeId, storeLogo, storeName, timeOfPurchase, wouldBuyAgain, isBuffet, canShowBestBeforeExplainer, showSalesTaxes, needsSync, hasCollectionTimeChanged, hasCollectionStateChanged));
                    }
                } finally {
                    // The cursor is closed and the pooled query returned even if reading a row
                    // throws.
                    cursor.close();
                    query.release();
                }
                // The list is returned only after cleanup, and it is empty rather than null when
                // no order is active.
                return orders;
            }
        }, continuation);
    }
}
