package app.cache.dao;

import android.database.Cursor;

import app.util.CommonHelpers;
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

/**
 * Keeps Order objects in the orders table, one row per order. Nested Picture, PickupInterval,
 * StoreLocation, Address, PickupCountry, LatLngInfo and Price values are flattened into columns on
 * write and rebuilt from those columns on read.
 */
public final class OrderDaoImpl implements OrderDataSource {
    public final androidx.room.RoomDatabase database;
    public final e1.w.e<Order> insertAdapter;
    public final e1.w.d<Order> deleteAdapter;
    public final e1.w.d<Order> updateAdapter;
    public final e1.w.o updateStateStatement;
    public final e1.w.o updateNeedsSyncStatement;
    public final e1.w.o deleteByIdStatement;
    public final e1.w.o deleteAllStatement;
    /**
     * Shared by the writers and the readers. Its text form of sales taxes and order state is what
     * the rows hold, and the readers also use it to turn the stored packaging option back into an
     * enum.
     */
    public final OrderConverter converters = new OrderConverter();

    /**
     * All statements and adapters are created here against the one database passed in, so their
     * SQL text is fixed for the life of this object.
     */
    public OrderDaoImpl(androidx.room.RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new e1.w.e<Order>(database) {

            @Override
            public String b() {
                // Placeholder n in the VALUES list fills the n-th column named here. The 58
                // columns, the 58 placeholders and the parameter numbers bound in d() below must
                // therefore stay in the same order, and inserting a column anywhere shifts every
                // later number. Under INSERT OR REPLACE, a new row that collides with an existing
                // row on a unique or primary key makes SQLite delete the old row and insert this
                // one instead of failing.
                return "INSERT OR REPLACE INTO `orders` (`cancelUntil`,`confirmationEmail`,`foodHandlingInstruction`,`buffetHandlingInstruction`,`canUserSupplyPackaging`,`packagingOption`,`isRated`,`itemCollectionInfo`,`itemId`,`itemName`,`salesTaxes`,`quantity`,`overallRating`,`receiptId`,`state`,`storeBranch`,`storeId`,`storeName`,`timeOfPurchase`,`wouldBuyAgain`,`isBuffet`,`canShowBestBeforeExplainer`,`showSalesTaxes`,`needsSync`,`hasCollectionTimeChanged`,`hasCollectionStateChanged`,`cover_currentUrl`,`cover_pictureId`,`logo_currentUrl`,`logo_pictureId`,`pickup_intervalStart`,`pickup_intervalEnd`,`information`,`streetAddress`,`city`,`county`,`postalCode`,`stateOrProvince`,`isoCode`,`countryName`,`latitude`,`longitude`,`currency`,`decimals`,`minorUnits`,`excl_tax_currency`,`excl_tax_decimals`,`excl_tax_minorUnits`,`incl_tax_currency`,`incl_tax_decimals`,`incl_tax_minorUnits`,`total_tax_currency`,`total_tax_decimals`,`total_tax_minorUnits`,`redeem_intervalStart`,`redeem_intervalEnd`,`store_logo_currentUrl`,`store_logo_pictureId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds all 58 parameters on every call, in the column order of the SQL above,
            // choosing NULL or a value for each field.
            @Override
            public void d(e1.y.a.f.f statement, Order order) {
                String cancelUntil = order.getCancelUntil();
                if (cancelUntil == null) {
                    statement.n0.bindNull(1);
                } else {
                    statement.n0.bindString(1, cancelUntil);
                }
                String confirmationEmail = order.getConfirmationEmail();
                if (confirmationEmail == null) {
                    statement.n0.bindNull(2);
                } else {
                    statement.n0.bindString(2, confirmationEmail);
                }
                String foodHandlingInstruction = order.getFoodHandlingInstruction();
                if (foodHandlingInstruction == null) {
                    statement.n0.bindNull(3);
                } else {
                    statement.n0.bindString(3, foodHandlingInstruction);
                }
                String buffetHandlingInstruction = order.getBuffetHandlingInstruction();
                if (buffetHandlingInstruction == null) {
                    statement.n0.bindNull(4);
                } else {
                    statement.n0.bindString(4, buffetHandlingInstruction);
                }
                // Plain boolean flags are always written as 1 or 0, never NULL. The readers turn
                // any nonzero value back into true.
                long canUserSupplyPackaging = order.getCanUserSupplyPackaging() ? 1 : 0;
                statement.n0.bindLong(5, canUserSupplyPackaging);
                // the packaging option is stored by its enum name
                PackagingOptions packagingOption = order.getPackagingOption();
                // name() returns the constant's identifier. Renaming a PackagingOptions constant
                // therefore changes the text written for new rows, while rows already stored keep
                // the old text.
                String packagingOptionName = packagingOption.name();
                if (packagingOptionName == null) {
                    statement.n0.bindNull(6);
                } else {
                    statement.n0.bindString(6, packagingOptionName);
                }
                statement.n0.bindLong(7, order.isRated() ? 1 : 0);
                String itemCollectionInfo = order.getItemCollectionInfo();
                if (itemCollectionInfo == null) {
                    statement.n0.bindNull(8);
                } else {
                    statement.n0.bindString(8, itemCollectionInfo);
                }
                String itemId = order.getItemId();
                if (itemId == null) {
                    statement.n0.bindNull(9);
                } else {
                    statement.n0.bindString(9, itemId);
                }
                String itemName = order.getItemName();
                if (itemName == null) {
                    statement.n0.bindNull(10);
                } else {
                    statement.n0.bindString(10, itemName);
                }
                // The whole sales-tax list is stored as one text value produced by
                // converters.fromSalesTaxes. Readers rebuild it with converters.toSalesTaxes, so
                // both directions must agree on the format.
                statement.n0.bindString(11, OrderDaoImpl.this.converters.fromSalesTaxes(order.getSalesTaxes()));
                // quantity and overallRating are nullable Integers. NULL and 0 stay distinct on
                // write, and the readers keep them distinct by checking isNull before getInt.
                if (order.getQuantity() == null) {
                    statement.n0.bindNull(12);
                } else {
                    statement.n0.bindLong(12, (long) order.getQuantity().intValue());
                }
                if (order.getOverallRating() == null) {
                    statement.n0.bindNull(13);
                } else {
                    statement.n0.bindLong(13, (long) order.getOverallRating().intValue());
                }
                // The receiptId column is filled from getOrderId(). Every statement in this class
                // that filters on receiptId is given an order id, so the two names refer to the
                // same stored value.
                String orderId = order.getOrderId();
                if (orderId == null) {
                    statement.n0.bindNull(14);
                } else {
                    statement.n0.bindString(14, orderId);
                }
                // The state is stored as the text returned by converters.fromOrderState.
                // getActiveOrders filters on the literal 'ACTIVE', so an active order is listed
                // there only if this text matches exactly.
                String state = OrderDaoImpl.this.converters.fromOrderState(order.getState());
                if (state == null) {
                    statement.n0.bindNull(15);
                } else {
                    statement.n0.bindString(15, state);
                }
                String storeBranch = order.getStoreBranch();
                if (storeBranch == null) {
                    statement.n0.bindNull(16);
                } else {
                    statement.n0.bindString(16, storeBranch);
                }
                String storeId = order.getStoreId();
                if (storeId == null) {
                    statement.n0.bindNull(17);
                } else {
                    statement.n0.bindString(17, storeId);
                }
                String storeName = order.getStoreName();
                if (storeName == null) {
                    statement.n0.bindNull(18);
                } else {
                    statement.n0.bindString(18, storeName);
                }
                String timeOfPurchase = order.getTimeOfPurchase();
                if (timeOfPurchase == null) {
                    statement.n0.bindNull(19);
                } else {
                    statement.n0.bindString(19, timeOfPurchase);
                }
                Boolean wouldBuyAgain = order.getWouldBuyAgain();
                // This variable is assigned only further down. It stays null when getNeedsSync()
                // returns null, and in that case parameter 24 is bound as NULL.
                Integer needsSyncValue = null;
                // wouldBuyAgain has three values: null binds NULL, false binds 0 and true binds 1.
                // The readers keep NULL apart from 0 by testing isNull first.
                Integer wouldBuyAgainValue = wouldBuyAgain == null ? null : Integer.valueOf(wouldBuyAgain.booleanValue() ? 1 : 0);
                if (wouldBuyAgainValue == null) {
                    statement.n0.bindNull(20);
                } else {
                    statement.n0.bindLong(20, (long) wouldBuyAgainValue.intValue());
                }
                statement.n0.bindLong(21, order.isBuffet() ? 1 : 0);
                statement.n0.bindLong(22, order.getCanShowBestBeforeExplainer() ? 1 : 0);
                statement.n0.bindLong(23, order.getShowSalesTaxes() ? 1 : 0);
                Boolean needsSync = order.getNeedsSync();
                if (needsSync != null) {
                    needsSyncValue = Integer.valueOf(needsSync.booleanValue() ? 1 : 0);
                }
                if (needsSyncValue == null) {
                    statement.n0.bindNull(24);
                } else {
                    statement.n0.bindLong(24, (long) needsSyncValue.intValue());
                }
                statement.n0.bindLong(25, order.getHasCollectionTimeChanged() ? 1 : 0);
                statement.n0.bindLong(26, order.getHasCollectionStateChanged() ? 1 : 0);
                // Each nested object is flattened into its own group of columns. A null object
                // binds NULL into every column of its group, so no parameter is left without a
                // value for this call.
                Picture itemCoverImage = order.getItemCoverImage();
                if (itemCoverImage != null) {
                    String currentUrl = itemCoverImage.getCurrentUrl();
                    if (currentUrl == null) {
                        statement.n0.bindNull(27);
                    } else {
                        statement.n0.bindString(27, currentUrl);
                    }
                    String pictureId = itemCoverImage.getPictureId();
                    if (pictureId == null) {
                        statement.n0.bindNull(28);
                    } else {
                        statement.n0.bindString(28, pictureId);
                    }
                } else {
                    statement.n0.bindNull(27);
                    statement.n0.bindNull(28);
                }
                Picture itemLogo = order.getItemLogo();
                if (itemLogo != null) {
                    String currentUrl = itemLogo.getCurrentUrl();
                    if (currentUrl == null) {
                        statement.n0.bindNull(29);
                    } else {
                        statement.n0.bindString(29, currentUrl);
                    }
                    String pictureId = itemLogo.getPictureId();
                    if (pictureId == null) {
                        statement.n0.bindNull(30);
                    } else {
                        statement.n0.bindString(30, pictureId);
                    }
                } else {
                    statement.n0.bindNull(29);
                    statement.n0.bindNull(30);
                }
                PickupInterval pickupInterval = order.getPickupInterval();
                if (pickupInterval != null) {
                    String intervalStart = pickupInterval.getIntervalStart();
                    if (intervalStart == null) {
                        statement.n0.bindNull(31);
                    } else {
                        statement.n0.bindString(31, intervalStart);
                    }
                    String intervalEnd = pickupInterval.getIntervalEnd();
                    if (intervalEnd == null) {
                        statement.n0.bindNull(32);
                    } else {
                        statement.n0.bindString(32, intervalEnd);
                    }
                } else {
                    statement.n0.bindNull(31);
                    statement.n0.bindNull(32);
                }
                // The location spans parameters 33 to 42: information, then the five address
                // columns and two country columns, then latitude and longitude. Each null level
                // binds NULL for every column beneath it. For example, a null Address binds NULL
                // for 34 to 40, while 33, 41 and 42 still come from the location.
                StoreLocation pickupLocation = order.getPickupLocation();
                if (pickupLocation != null) {
                    String information = pickupLocation.getInformation();
                    if (information == null) {
                        statement.n0.bindNull(33);
                    } else {
                        statement.n0.bindString(33, information);
                    }
                    Address address = pickupLocation.getAddress();
                    if (address != null) {
                        String streetAddress = address.getStreetAddress();
                        if (streetAddress == null) {
                            statement.n0.bindNull(34);
                        } else {
                            statement.n0.bindString(34, streetAddress);
                        }
                        String city = address.getCity();
                        if (city == null) {
                            statement.n0.bindNull(35);
                        } else {
                            statement.n0.bindString(35, city);
                        }
                        String county = address.getCounty();
                        if (county == null) {
                            statement.n0.bindNull(36);
                        } else {
                            statement.n0.bindString(36, county);
                        }
                        String postalCode = address.getPostalCode();
                        if (postalCode == null) {
                            statement.n0.bindNull(37);
                        } else {
                            statement.n0.bindString(37, postalCode);
                        }
                        String stateOrProvince = address.getStateOrProvince();
                        if (stateOrProvince == null) {
                            statement.n0.bindNull(38);
                        } else {
                            statement.n0.bindString(38, stateOrProvince);
                        }
                        // The country fills parameters 39 and 40 inside the address group. A null
                        // country blanks only these two, leaving street, city, county, postal code
                        // and state as bound above.
                        PickupCountry pickupCountry = address.getPickupCountry_();
                        if (pickupCountry != null) {
                            String isoCode = pickupCountry.getIsoCode();
                            if (isoCode == null) {
                                statement.n0.bindNull(39);
                            } else {
                                statement.n0.bindString(39, isoCode);
                            }
                            String countryName = pickupCountry.getCountryName();
                            if (countryName == null) {
                                statement.n0.bindNull(40);
                            } else {
                                statement.n0.bindString(40, countryName);
                            }
                        } else {
                            statement.n0.bindNull(39);
                            statement.n0.bindNull(40);
                        }
                    } else {
                        statement.n0.bindNull(34);
                        statement.n0.bindNull(35);
                        statement.n0.bindNull(36);
                        statement.n0.bindNull(37);
                        statement.n0.bindNull(38);
                        statement.n0.bindNull(39);
                        statement.n0.bindNull(40);
                    }
                    LatLngInfo latLngInfo = pickupLocation.getLatLngInfo();
                    if (latLngInfo != null) {
                        // A present LatLngInfo always writes two numbers. Only a missing
                        // LatLngInfo, or a missing location, leaves these columns NULL.
                        statement.n0.bindDouble(41, latLngInfo.getLatitude());
                        statement.n0.bindDouble(42, latLngInfo.getLongitude());
                    } else {
                        statement.n0.bindNull(41);
                        statement.n0.bindNull(42);
                    }
                } else {
                    statement.n0.bindNull(33);
                    statement.n0.bindNull(34);
                    statement.n0.bindNull(35);
                    statement.n0.bindNull(36);
                    statement.n0.bindNull(37);
                    statement.n0.bindNull(38);
                    statement.n0.bindNull(39);
                    statement.n0.bindNull(40);
                    statement.n0.bindNull(41);
                    statement.n0.bindNull(42);
                }
                // The main price uses the unprefixed currency, decimals and minorUnits columns.
                // The three tax prices below use the excl_tax_, incl_tax_ and total_tax_ prefixes,
                // so their columns do not collide.
                Price price = order.getPrice();
                if (price != null) {
                    String currency = price.getCurrency();
                    if (currency == null) {
                        statement.n0.bindNull(43);
                    } else {
                        statement.n0.bindString(43, currency);
                    }
                    // Decimals and minor units have no NULL branch. Only a missing Price writes
                    // NULL into these three columns, and that all-NULL state is what the readers
                    // test for.
                    statement.n0.bindLong(44, (long) price.getDecimals());
                    statement.n0.bindLong(45, (long) price.getMinorUnits());
                } else {
                    statement.n0.bindNull(43);
                    statement.n0.bindNull(44);
                    statement.n0.bindNull(45);
                }
                Price priceExcludingTaxes = order.getPriceExcludingTaxes();
                if (priceExcludingTaxes != null) {
                    String currency = priceExcludingTaxes.getCurrency();
                    if (currency == null) {
                        statement.n0.bindNull(46);
                    } else {
                        statement.n0.bindString(46, currency);
                    }
                    statement.n0.bindLong(47, (long) priceExcludingTaxes.getDecimals());
                    statement.n0.bindLong(48, (long) priceExcludingTaxes.getMinorUnits());
                } else {
                    statement.n0.bindNull(46);
                    statement.n0.bindNull(47);
                    statement.n0.bindNull(48);
                }
                Price priceIncludingTaxes = order.getPriceIncludingTaxes();
                if (priceIncludingTaxes != null) {
                    String currency = priceIncludingTaxes.getCurrency();
                    if (currency == null) {
                        statement.n0.bindNull(49);
                    } else {
                        statement.n0.bindString(49, currency);
                    }
                    statement.n0.bindLong(50, (long) priceIncludingTaxes.getDecimals());
                    statement.n0.bindLong(51, (long) priceIncludingTaxes.getMinorUnits());
                } else {
                    statement.n0.bindNull(49);
                    statement.n0.bindNull(50);
                    statement.n0.bindNull(51);
                }
                Price totalAppliedTaxes = order.getTotalAppliedTaxes();
                if (totalAppliedTaxes != null) {
                    String currency = totalAppliedTaxes.getCurrency();
                    if (currency == null) {
                        statement.n0.bindNull(52);
                    } else {
                        statement.n0.bindString(52, currency);
                    }
                    statement.n0.bindLong(53, (long) totalAppliedTaxes.getDecimals());
                    statement.n0.bindLong(54, (long) totalAppliedTaxes.getMinorUnits());
                } else {
                    statement.n0.bindNull(52);
                    statement.n0.bindNull(53);
                    statement.n0.bindNull(54);
                }
                // The redeem interval reuses the PickupInterval type. Its redeem_ prefix keeps it
                // apart from the pickup_ columns at 31 and 32.
                PickupInterval redeemInterval = order.getRedeemInterval();
                if (redeemInterval != null) {
                    String intervalStart = redeemInterval.getIntervalStart();
                    if (intervalStart == null) {
                        statement.n0.bindNull(55);
                    } else {
                        statement.n0.bindString(55, intervalStart);
                    }
                    String intervalEnd = redeemInterval.getIntervalEnd();
                    if (intervalEnd == null) {
                        statement.n0.bindNull(56);
                    } else {
                        statement.n0.bindString(56, intervalEnd);
                    }
                } else {
                    statement.n0.bindNull(55);
                    statement.n0.bindNull(56);
                }
                // The store logo is the third Picture on an order. The store_logo_ prefix keeps it
                // apart from the item logo's logo_ columns at 29 and 30.
                Picture storeLogo = order.getStoreLogo();
                if (storeLogo != null) {
                    String currentUrl = storeLogo.getCurrentUrl();
                    if (currentUrl == null) {
                        statement.n0.bindNull(57);
                    } else {
                        statement.n0.bindString(57, currentUrl);
                    }
                    String pictureId = storeLogo.getPictureId();
                    if (pictureId == null) {
                        statement.n0.bindNull(58);
                    } else {
                        statement.n0.bindString(58, pictureId);
                    }
                } else {
                    statement.n0.bindNull(57);
                    statement.n0.bindNull(58);
                }
            }
        };
        this.deleteAdapter = new e1.w.d<Order>(database) {

            @Override
            public String b() {
                return "DELETE FROM `orders` WHERE `receiptId` = ?";
            }

            @Override
            public void d(e1.y.a.f.f statement, Order order) {
                // The row is matched on receiptId alone. Every other field of the Order passed in
                // is ignored.
                String orderId = order.getOrderId();
                if (orderId == null) {
                    statement.n0.bindNull(1);
                } else {
                    statement.n0.bindString(1, orderId);
                }
            }
        };
        this.updateAdapter = new e1.w.d<Order>(database) {

            @Override
            public String b() {
                // The SET list names the same 58 columns in the same order as the insert, so
                // parameters 1 to 58 are bound by code identical to the insert adapter's, and the
                // WHERE placeholder is parameter 59. With OR ABORT, a constraint violation stops
                // this statement, backs out the changes it made and raises an error instead of
                // replacing a row.
                return "UPDATE OR ABORT `orders` SET `cancelUntil` = ?,`confirmationEmail` = ?,`foodHandlingInstruction` = ?,`buffetHandlingInstruction` = ?,`canUserSupplyPackaging` = ?,`packagingOption` = ?,`isRated` = ?,`itemCollectionInfo` = ?,`itemId` = ?,`itemName` = ?,`salesTaxes` = ?,`quantity` = ?,`overallRating` = ?,`receiptId` = ?,`state` = ?,`storeBranch` = ?,`storeId` = ?,`storeName` = ?,`timeOfPurchase` = ?,`wouldBuyAgain` = ?,`isBuffet` = ?,`canShowBestBeforeExplainer` = ?,`showSalesTaxes` = ?,`needsSync` = ?,`hasCollectionTimeChanged` = ?,`hasCollectionStateChanged` = ?,`cover_currentUrl` = ?,`cover_pictureId` = ?,`logo_currentUrl` = ?,`logo_pictureId` = ?,`pickup_intervalStart` = ?,`pickup_intervalEnd` = ?,`information` = ?,`streetAddress` = ?,`city` = ?,`county` = ?,`postalCode` = ?,`stateOrProvince` = ?,`isoCode` = ?,`countryName` = ?,`latitude` = ?,`longitude` = ?,`currency` = ?,`decimals` = ?,`minorUnits` = ?,`excl_tax_currency` = ?,`excl_tax_decimals` = ?,`excl_tax_minorUnits` = ?,`incl_tax_currency` = ?,`incl_tax_decimals` = ?,`incl_tax_minorUnits` = ?,`total_tax_currency` = ?,`total_tax_decimals` = ?,`total_tax_minorUnits` = ?,`redeem_intervalStart` = ?,`redeem_intervalEnd` = ?,`store_logo_currentUrl` = ?,`store_logo_pictureId` = ? WHERE `receiptId` = ?";
            }

            // Binds 1 to 58 exactly as the insert adapter does, then the key for the WHERE clause.
            // A column change must be made in both lists and in both SQL strings.
            @Override
            public void d(e1.y.a.f.f statement, Order order) {
                String cancelUntil = order.getCancelUntil();
                if (cancelUntil == null) {
                    statement.n0.bindNull(1);
                } else {
                    statement.n0.bindString(1, cancelUntil);
                }
                String confirmationEmail = order.getConfirmationEmail();
                if (confirmationEmail == null) {
                    statement.n0.bindNull(2);
                } else {
                    statement.n0.bindString(2, confirmationEmail);
                }
                String foodHandlingInstruction = order.getFoodHandlingInstruction();
                if (foodHandlingInstruction == null) {
                    statement.n0.bindNull(3);
                } else {
                    statement.n0.bindString(3, foodHandlingInstruction);
                }
                String buffetHandlingInstruction = order.getBuffetHandlingInstruction();
                if (buffetHandlingInstruction == null) {
                    statement.n0.bindNull(4);
                } else {
                    statement.n0.bindString(4, buffetHandlingInstruction);
                }
                long canUserSupplyPackaging = order.getCanUserSupplyPackaging() ? 1 : 0;
                statement.n0.bindLong(5, canUserSupplyPackaging);
                // the packaging option is stored by its enum name
                PackagingOptions packagingOption = order.getPackagingOption();
                String packagingOptionName = packagingOption.name();
                if (packagingOptionName == null) {
                    statement.n0.bindNull(6);
                } else {
                    statement.n0.bindString(6, packagingOptionName);
                }
                statement.n0.bindLong(7, order.isRated() ? 1 : 0);
                String itemCollectionInfo = order.getItemCollectionInfo();
                if (itemCollectionInfo == null) {
                    statement.n0.bindNull(8);
                } else {
                    statement.n0.bindString(8, itemCollectionInfo);
                }
                String itemId = order.getItemId();
                if (itemId == null) {
                    statement.n0.bindNull(9);
                } else {
                    statement.n0.bindString(9, itemId);
                }
                String itemName = order.getItemName();
                if (itemName == null) {
                    statement.n0.bindNull(10);
                } else {
                    statement.n0.bindString(10, itemName);
                }
                statement.n0.bindString(11, OrderDaoImpl.this.converters.fromSalesTaxes(order.getSalesTaxes()));
                if (order.getQuantity() == null) {
                    statement.n0.bindNull(12);
                } else {
                    statement.n0.bindLong(12, (long) order.getQuantity().intValue());
                }
                if (order.getOverallRating() == null) {
                    statement.n0.bindNull(13);
                } else {
                    statement.n0.bindLong(13, (long) order.getOverallRating().intValue());
                }
                String orderId = order.getOrderId();
                if (orderId == null) {
                    statement.n0.bindNull(14);
                } else {
                    statement.n0.bindString(14, orderId);
                }
                String state = OrderDaoImpl.this.converters.fromOrderState(order.getState());
                if (state == null) {
                    statement.n0.bindNull(15);
                } else {
                    statement.n0.bindString(15, state);
                }
                String storeBranch = order.getStoreBranch();
                if (storeBranch == null) {
                    statement.n0.bindNull(16);
                } else {
                    statement.n0.bindString(16, storeBranch);
                }
                String storeId = order.getStoreId();
                if (storeId == null) {
                    statement.n0.bindNull(17);
                } else {
                    statement.n0.bindString(17, storeId);
                }
                String storeName = order.getStoreName();
                if (storeName == null) {
                    statement.n0.bindNull(18);
                } else {
                    statement.n0.bindString(18, storeName);
                }
                String timeOfPurchase = order.getTimeOfPurchase();
                if (timeOfPurchase == null) {
                    statement.n0.bindNull(19);
                } else {
                    statement.n0.bindString(19, timeOfPurchase);
                }
                Boolean wouldBuyAgain = order.getWouldBuyAgain();
                Integer needsSyncValue = null;
                Integer wouldBuyAgainValue = wouldBuyAgain == null ? null : Integer.valueOf(wouldBuyAgain.booleanValue() ? 1 : 0);
                if (wouldBuyAgainValue == null) {
                    statement.n0.bindNull(20);
                } else {
                    statement.n0.bindLong(20, (long) wouldBuyAgainValue.intValue());
                }
                statement.n0.bindLong(21, order.isBuffet() ? 1 : 0);
                statement.n0.bindLong(22, order.getCanShowBestBeforeExplainer() ? 1 : 0);
                statement.n0.bindLong(23, order.getShowSalesTaxes() ? 1 : 0);
                Boolean needsSync = order.getNeedsSync();
                if (needsSync != null) {
                    needsSyncValue = Integer.valueOf(needsSync.booleanValue() ? 1 : 0);
                }
                if (needsSyncValue == null) {
                    statement.n0.bindNull(24);
                } else {
                    statement.n0.bindLong(24, (long) needsSyncValue.intValue());
                }
                statement.n0.bindLong(25, order.getHasCollectionTimeChanged() ? 1 : 0);
                statement.n0.bindLong(26, order.getHasCollectionStateChanged() ? 1 : 0);
                Picture itemCoverImage = order.getItemCoverImage();
                if (itemCoverImage != null) {
                    String currentUrl = itemCoverImage.getCurrentUrl();
                    if (currentUrl == null) {
                        statement.n0.bindNull(27);
                    } else {
                        statement.n0.bindString(27, currentUrl);
                    }
                    String pictureId = itemCoverImage.getPictureId();
                    if (pictureId == null) {
                        statement.n0.bindNull(28);
                    } else {
                        statement.n0.bindString(28, pictureId);
                    }
                } else {
                    statement.n0.bindNull(27);
                    statement.n0.bindNull(28);
                }
                Picture itemLogo = order.getItemLogo();
                if (itemLogo != null) {
                    String currentUrl = itemLogo.getCurrentUrl();
                    if (currentUrl == null) {
                        statement.n0.bindNull(29);
                    } else {
                        statement.n0.bindString(29, currentUrl);
                    }
                    String pictureId = itemLogo.getPictureId();
                    if (pictureId == null) {
                        statement.n0.bindNull(30);
                    } else {
                        statement.n0.bindString(30, pictureId);
                    }
                } else {
                    statement.n0.bindNull(29);
                    statement.n0.bindNull(30);
                }
                PickupInterval pickupInterval = order.getPickupInterval();
                if (pickupInterval != null) {
                    String intervalStart = pickupInterval.getIntervalStart();
                    if (intervalStart == null) {
                        statement.n0.bindNull(31);
                    } else {
                        statement.n0.bindString(31, intervalStart);
                    }
                    String intervalEnd = pickupInterval.getIntervalEnd();
                    if (intervalEnd == null) {
                        statement.n0.bindNull(32);
                    } else {
                        statement.n0.bindString(32, intervalEnd);
                    }
                } else {
                    statement.n0.bindNull(31);
                    statement.n0.bindNull(32);
                }
                StoreLocation pickupLocation = order.getPickupLocation();
                if (pickupLocation != null) {
                    String information = pickupLocation.getInformation();
                    if (information == null) {
                        statement.n0.bindNull(33);
                    } else {
                        statement.n0.bindString(33, information);
                    }
                    Address address = pickupLocation.getAddress();
                    if (address != null) {
                        String streetAddress = address.getStreetAddress();
                        if (streetAddress == null) {
                            statement.n0.bindNull(34);
                        } else {
                            statement.n0.bindString(34, streetAddress);
                        }
                        String city = address.getCity();
                        if (city == null) {
                            statement.n0.bindNull(35);
                        } else {
                            statement.n0.bindString(35, city);
                        }
                        String county = address.getCounty();
                        if (county == null) {
                            statement.n0.bindNull(36);
                        } else {
                            statement.n0.bindString(36, county);
                        }
                        String postalCode = address.getPostalCode();
                        if (postalCode == null) {
                            statement.n0.bindNull(37);
                        } else {
                            statement.n0.bindString(37, postalCode);
                        }
                        String stateOrProvince = address.getStateOrProvince();
                        if (stateOrProvince == null) {
                            statement.n0.bindNull(38);
                        } else {
                            statement.n0.bindString(38, stateOrProvince);
                        }
                        PickupCountry pickupCountry = address.getPickupCountry_();
                        if (pickupCountry != null) {
                            String isoCode = pickupCountry.getIsoCode();
                            if (isoCode == null) {
                                statement.n0.bindNull(39);
                            } else {
                                statement.n0.bindString(39, isoCode);
                            }
                            String countryName = pickupCountry.getCountryName();
                            if (countryName == null) {
                                statement.n0.bindNull(40);
                            } else {
                                statement.n0.bindString(40, countryName);
                            }
                        } else {
                            statement.n0.bindNull(39);
                            statement.n0.bindNull(40);
                        }
                    } else {
                        statement.n0.bindNull(34);
                        statement.n0.bindNull(35);
                        statement.n0.bindNull(36);
                        statement.n0.bindNull(37);
                        statement.n0.bindNull(38);
                        statement.n0.bindNull(39);
                        statement.n0.bindNull(40);
                    }
                    LatLngInfo latLngInfo = pickupLocation.getLatLngInfo();
                    if (latLngInfo != null) {
                        statement.n0.bindDouble(41, latLngInfo.getLatitude());
                        statement.n0.bindDouble(42, latLngInfo.getLongitude());
                    } else {
                        statement.n0.bindNull(41);
                        statement.n0.bindNull(42);
                    }
                } else {
                    statement.n0.bindNull(33);
                    statement.n0.bindNull(34);
                    statement.n0.bindNull(35);
                    statement.n0.bindNull(36);
                    statement.n0.bindNull(37);
                    statement.n0.bindNull(38);
                    statement.n0.bindNull(39);
                    statement.n0.bindNull(40);
                    statement.n0.bindNull(41);
                    statement.n0.bindNull(42);
                }
                Price price = order.getPrice();
                if (price != null) {
                    String currency = price.getCurrency();
                    if (currency == null) {
                        statement.n0.bindNull(43);
                    } else {
                        statement.n0.bindString(43, currency);
                    }
                    statement.n0.bindLong(44, (long) price.getDecimals());
                    statement.n0.bindLong(45, (long) price.getMinorUnits());
                } else {
                    statement.n0.bindNull(43);
                    statement.n0.bindNull(44);
                    statement.n0.bindNull(45);
                }
                Price priceExcludingTaxes = order.getPriceExcludingTaxes();
                if (priceExcludingTaxes != null) {
                    String currency = priceExcludingTaxes.getCurrency();
                    if (currency == null) {
                        statement.n0.bindNull(46);
                    } else {
                        statement.n0.bindString(46, currency);
                    }
                    statement.n0.bindLong(47, (long) priceExcludingTaxes.getDecimals());
                    statement.n0.bindLong(48, (long) priceExcludingTaxes.getMinorUnits());
                } else {
                    statement.n0.bindNull(46);
                    statement.n0.bindNull(47);
                    statement.n0.bindNull(48);
                }
                Price priceIncludingTaxes = order.getPriceIncludingTaxes();
                if (priceIncludingTaxes != null) {
                    String currency = priceIncludingTaxes.getCurrency();
                    if (currency == null) {
                        statement.n0.bindNull(49);
                    } else {
                        statement.n0.bindString(49, currency);
                    }
                    statement.n0.bindLong(50, (long) priceIncludingTaxes.getDecimals());
                    statement.n0.bindLong(51, (long) priceIncludingTaxes.getMinorUnits());
                } else {
                    statement.n0.bindNull(49);
                    statement.n0.bindNull(50);
                    statement.n0.bindNull(51);
                }
                Price totalAppliedTaxes = order.getTotalAppliedTaxes();
                if (totalAppliedTaxes != null) {
                    String currency = totalAppliedTaxes.getCurrency();
                    if (currency == null) {
                        statement.n0.bindNull(52);
                    } else {
                        statement.n0.bindString(52, currency);
                    }
                    statement.n0.bindLong(53, (long) totalAppliedTaxes.getDecimals());
                    statement.n0.bindLong(54, (long) totalAppliedTaxes.getMinorUnits());
                } else {
                    statement.n0.bindNull(52);
                    statement.n0.bindNull(53);
                    statement.n0.bindNull(54);
                }
                PickupInterval redeemInterval = order.getRedeemInterval();
                if (redeemInterval != null) {
                    String intervalStart = redeemInterval.getIntervalStart();
                    if (intervalStart == null) {
                        statement.n0.bindNull(55);
                    } else {
                        statement.n0.bindString(55, intervalStart);
                    }
                    String intervalEnd = redeemInterval.getIntervalEnd();
                    if (intervalEnd == null) {
                        statement.n0.bindNull(56);
                    } else {
                        statement.n0.bindString(56, intervalEnd);
                    }
                } else {
                    statement.n0.bindNull(55);
                    statement.n0.bindNull(56);
                }
                Picture storeLogo = order.getStoreLogo();
                if (storeLogo != null) {
                    String currentUrl = storeLogo.getCurrentUrl();
                    if (currentUrl == null) {
                        statement.n0.bindNull(57);
                    } else {
                        statement.n0.bindString(57, currentUrl);
                    }
                    String pictureId = storeLogo.getPictureId();
                    if (pictureId == null) {
                        statement.n0.bindNull(58);
                    } else {
                        statement.n0.bindString(58, pictureId);
                    }
                } else {
                    statement.n0.bindNull(57);
                    statement.n0.bindNull(58);
                }
                // WHERE receiptId = ?
                String whereOrderId = order.getOrderId();
                // Parameter 59 comes from the same getOrderId() value as parameter 14. The
                // receiptId column is therefore rewritten with the value the row was matched on,
                // so this statement never changes a row's key.
                if (whereOrderId == null) {
                    statement.n0.bindNull(59);
                } else {
                    statement.n0.bindString(59, whereOrderId);
                }
            }
        };
        // Parameter 1 is the new state text and parameter 2 is the receiptId to match.
        this.updateStateStatement = new e1.w.o(database) {

            @Override
            public String b() {
                return "UPDATE orders SET state = ? WHERE receiptId = ?";
            }
        };
        this.updateNeedsSyncStatement = new e1.w.o(database) {

            @Override
            public String b() {
                return "UPDATE orders SET needsSync = ? WHERE receiptId = ?";
            }
        };
        this.deleteByIdStatement = new e1.w.o(database) {

            @Override
            public String b() {
                return "DELETE FROM orders WHERE receiptId = ?";
            }
        };
        // Has no WHERE clause, so running it empties the table.
        this.deleteAllStatement = new e1.w.o(database) {

            @Override
            public String b() {
                return "DELETE FROM orders";
            }
        };
    }

    /**
     * Returns every stored order, newest first by timeOfPurchase as text. An empty table yields an
     * empty list.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object getAllOrders(i1.r.d<? super List<Order>> continuation) {
        // timeOfPurchase is a text column, so DESC orders by string comparison. This matches
        // purchase order only if the stored timestamps sort correctly as text, for example
        // fixed-width values. SQLite treats NULL as smaller than any value, so rows with no
        // purchase time come last.
        final e1.w.m query = e1.w.m.c("SELECT * FROM orders ORDER BY timeOfPurchase DESC", 0);
        return e1.w.b_2.a(this.database, false, new Callable<List<Order>>() {

            @Override // java.util.concurrent.Callable
            public List<Order> call() throws Exception {
                Cursor cursor = e1.w.s.b_2.b(OrderDaoImpl.this.database, query, false, null);
                List<Order> orders;
                try {
                    // Every column position is looked up once, before the loop, and reused for
                    // each row.
                    int cancelUntilIndex = e1.o.a.l(cursor, "cancelUntil");
                    int confirmationEmailIndex = e1.o.a.l(cursor, "confirmationEmail");
                    int foodHandlingInstructionIndex = e1.o.a.l(cursor, "foodHandlingInstruction");
                    int buffetHandlingInstructionIndex = e1.o.a.l(cursor, "buffetHandlingInstruction");
                    int canUserSupplyPackagingIndex = e1.o.a.l(cursor, "canUserSupplyPackaging");
                    int packagingOptionIndex = e1.o.a.l(cursor, "packagingOption");
                    int isRatedIndex = e1.o.a.l(cursor, "isRated");
                    int itemCollectionInfoIndex = e1.o.a.l(cursor, "itemCollectionInfo");
                    int itemIdIndex = e1.o.a.l(cursor, "itemId");
                    int itemNameIndex = e1.o.a.l(cursor, "itemName");
                    int salesTaxesIndex = e1.o.a.l(cursor, "salesTaxes");
                    int quantityIndex = e1.o.a.l(cursor, "quantity");
                    int overallRatingIndex = e1.o.a.l(cursor, "overallRating");
                    int receiptIdIndex = e1.o.a.l(cursor, "receiptId");
                    int stateIndex = e1.o.a.l(cursor, "state");
                    int storeBranchIndex = e1.o.a.l(cursor, "storeBranch");
                    int storeIdIndex = e1.o.a.l(cursor, "storeId");
                    int storeNameIndex = e1.o.a.l(cursor, "storeName");
                    int timeOfPurchaseIndex = e1.o.a.l(cursor, "timeOfPurchase");
                    int wouldBuyAgainIndex = e1.o.a.l(cursor, "wouldBuyAgain");
                    int isBuffetIndex = e1.o.a.l(cursor, "isBuffet");
                    int canShowBestBeforeExplainerIndex = e1.o.a.l(cursor, "canShowBestBeforeExplainer");
                    int showSalesTaxesIndex = e1.o.a.l(cursor, "showSalesTaxes");
                    int needsSyncIndex = e1.o.a.l(cursor, "needsSync");
                    int hasCollectionTimeChangedIndex = e1.o.a.l(cursor, "hasCollectionTimeChanged");
                    int hasCollectionStateChangedIndex = e1.o.a.l(cursor, "hasCollectionStateChanged");
                    int coverCurrentUrlIndex = e1.o.a.l(cursor, "cover_currentUrl");
                    int coverPictureIdIndex = e1.o.a.l(cursor, "cover_pictureId");
                    int logoCurrentUrlIndex = e1.o.a.l(cursor, "logo_currentUrl");
                    int logoPictureIdIndex = e1.o.a.l(cursor, "logo_pictureId");
                    int pickupIntervalStartIndex = e1.o.a.l(cursor, "pickup_intervalStart");
                    int pickupIntervalEndIndex = e1.o.a.l(cursor, "pickup_intervalEnd");
                    int informationIndex = e1.o.a.l(cursor, "information");
                    int streetAddressIndex = e1.o.a.l(cursor, "streetAddress");
                    int cityIndex = e1.o.a.l(cursor, "city");
                    int countyIndex = e1.o.a.l(cursor, "county");
                    int postalCodeIndex = e1.o.a.l(cursor, "postalCode");
                    int stateOrProvinceIndex = e1.o.a.l(cursor, "stateOrProvince");
                    int isoCodeIndex = e1.o.a.l(cursor, "isoCode");
                    int countryNameIndex = e1.o.a.l(cursor, "countryName");
                    int latitudeIndex = e1.o.a.l(cursor, "latitude");
                    int longitudeIndex = e1.o.a.l(cursor, "longitude");
                    int currencyIndex = e1.o.a.l(cursor, "currency");
                    int decimalsIndex = e1.o.a.l(cursor, "decimals");
                    int minorUnitsIndex = e1.o.a.l(cursor, "minorUnits");
                    int exclTaxCurrencyIndex = e1.o.a.l(cursor, "excl_tax_currency");
                    int exclTaxDecimalsIndex = e1.o.a.l(cursor, "excl_tax_decimals");
                    int exclTaxMinorUnitsIndex = e1.o.a.l(cursor, "excl_tax_minorUnits");
                    int inclTaxCurrencyIndex = e1.o.a.l(cursor, "incl_tax_currency");
                    int inclTaxDecimalsIndex = e1.o.a.l(cursor, "incl_tax_decimals");
                    int inclTaxMinorUnitsIndex = e1.o.a.l(cursor, "incl_tax_minorUnits");
                    int totalTaxCurrencyIndex = e1.o.a.l(cursor, "total_tax_currency");
                    int totalTaxDecimalsIndex = e1.o.a.l(cursor, "total_tax_decimals");
                    int totalTaxMinorUnitsIndex = e1.o.a.l(cursor, "total_tax_minorUnits");
                    int redeemIntervalStartIndex = e1.o.a.l(cursor, "redeem_intervalStart");
                    int redeemIntervalEndIndex = e1.o.a.l(cursor, "redeem_intervalEnd");
                    int storeLogoCurrentUrlIndex = e1.o.a.l(cursor, "store_logo_currentUrl");
                    int storeLogoPictureIdIndex = e1.o.a.l(cursor, "store_logo_pictureId");
                    // The list is sized to the cursor's row count up front. When no row matches it
                    // stays empty and is returned as is, never null.
                    orders = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String cancelUntil = cursor.getString(cancelUntilIndex);
                        String confirmationEmail = cursor.getString(confirmationEmailIndex);
                        String foodHandlingInstruction = cursor.getString(foodHandlingInstructionIndex);
                        String buffetHandlingInstruction = cursor.getString(buffetHandlingInstructionIndex);
                        // A nonzero value reads as true. These fields are primitive booleans, so
                        // they never come back null.
                        boolean canUserSupplyPackaging = cursor.getInt(canUserSupplyPackagingIndex) != 0;
                        PackagingOptions packagingOption = OrderDaoImpl.this.converters.toPackagingOptions(cursor.getString(packagingOptionIndex));
                        boolean isRated = cursor.getInt(isRatedIndex) != 0;
                        String itemCollectionInfo = cursor.getString(itemCollectionInfoIndex);
                        String itemId = cursor.getString(itemIdIndex);
                        String itemName = cursor.getString(itemNameIndex);
                        ArrayList<ItemsSalesTax> salesTaxes = OrderDaoImpl.this.converters.toSalesTaxes(cursor.getString(salesTaxesIndex));
                        // isNull is checked before getInt so that a stored NULL stays null instead
                        // of reading as 0.
                        Integer quantity = cursor.isNull(quantityIndex) ? null : Integer.valueOf(cursor.getInt(quantityIndex));
                        Integer overallRating = cursor.isNull(overallRatingIndex) ? null : Integer.valueOf(cursor.getInt(overallRatingIndex));
                        String receiptId = cursor.getString(receiptIdIndex);
                        OrderState state = OrderDaoImpl.this.converters.toOrderState(cursor.getString(stateIndex));
                        String storeBranch = cursor.getString(storeBranchIndex);
                        String storeId = cursor.getString(storeIdIndex);
                        String storeName = cursor.getString(storeNameIndex);
                        String timeOfPurchase = cursor.getString(timeOfPurchaseIndex);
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
                        // needsSync comes back as null, false or true, mirroring the three values
                        // the writers bind.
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
                        // The cover image counts as absent only when both of its columns are NULL,
                        // which is what the writer binds for a null Picture. A Picture whose url
                        // and id were both null is written the same way, so it reads back as null
                        // rather than as an empty Picture. If only one column is set, the other
                        // field comes back null. For example, cover_currentUrl NULL with
                        // cover_pictureId "p1" gives a Picture with a null url and id "p1".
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
                        // is set. The missing side comes back null.
                        if (cursor.isNull(pickupIntervalStartIndex) && cursor.isNull(pickupIntervalEndIndex)) {
                            pickupInterval = null;
                        } else {
                            pickupInterval = new PickupInterval(cursor.getString(pickupIntervalStartIndex), cursor.getString(pickupIntervalEndIndex));
                        }
                        StoreLocation pickupLocation;
                        // The location counts as absent only when all ten of its columns are NULL:
                        // information, the seven address and country columns, and the two
                        // coordinates. A StoreLocation whose information, address and coordinates
                        // were all null was written as ten NULLs, so it comes back as null.
                        if (cursor.isNull(informationIndex) && cursor.isNull(streetAddressIndex) && cursor.isNull(cityIndex) && cursor.isNull(countyIndex) && cursor.isNull(postalCodeIndex) && cursor.isNull(stateOrProvinceIndex) && cursor.isNull(isoCodeIndex) && cursor.isNull(countryNameIndex) && cursor.isNull(latitudeIndex) && cursor.isNull(longitudeIndex)) {
                            pickupLocation = null;
                        } else {
                            String information = cursor.getString(informationIndex);
                            Address address;
                            // Address and its nested country share these seven columns. An address
                            // row where only the country columns are set still produces an
                            // Address, with null street, city, county, postal code and state.
                            if (cursor.isNull(streetAddressIndex) && cursor.isNull(cityIndex) && cursor.isNull(countyIndex) && cursor.isNull(postalCodeIndex) && cursor.isNull(stateOrProvinceIndex) && cursor.isNull(isoCodeIndex) && cursor.isNull(countryNameIndex)) {
                                address = null;
                            } else {
                                String streetAddress = cursor.getString(streetAddressIndex);
                                String city = cursor.getString(cityIndex);
                                String county = cursor.getString(countyIndex);
                                String postalCode = cursor.getString(postalCodeIndex);
                                String stateOrProvince = cursor.getString(stateOrProvinceIndex);
                                PickupCountry pickupCountry;
                                // When both country columns are NULL, the Address is built without
                                // a PickupCountry, even if other address columns are set.
                                if (cursor.isNull(isoCodeIndex) && cursor.isNull(countryNameIndex)) {
                                    pickupCountry = null;
                                } else {
                                    pickupCountry = new PickupCountry(cursor.getString(isoCodeIndex), cursor.getString(countryNameIndex));
                                }
                                address = new Address(streetAddress, city, pickupCountry, county, postalCode, stateOrProvince);
                            }
                            LatLngInfo latLngInfo;
                            // The writer binds latitude and longitude together, as numbers,
                            // whenever a LatLngInfo is present. A location stored with coordinates
                            // is therefore never read back as null, whatever its other columns
                            // hold.
                            if (cursor.isNull(latitudeIndex) && cursor.isNull(longitudeIndex)) {
                                latLngInfo = null;
                            } else {
                                latLngInfo = new LatLngInfo(cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex));
                            }
                            pickupLocation = new StoreLocation(address, information, latLngInfo);
                        }
                        Price price;
                        // decimals and minorUnits are written from plain numbers whenever a Price
                        // exists, so a stored Price always leaves those two columns non-NULL. It
                        // reads back as a Price even when its currency was null. All three columns
                        // are NULL only when the Price itself was null.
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
                        // The Order constructor takes its fields in its own order, which is not
                        // the column order; for example, the cover picture comes right after
                        // itemCollectionInfo. Reordering columns leaves this call untouched, but
                        // changing the constructor's parameters means rechecking each position
                        // here.
                        orders.add(new Order(cancelUntil, confirmationEmail, foodHandlingInstruction, buffetHandlingInstruction, canUserSupplyPackaging, packagingOption, isRated, itemCollectionInfo, itemCoverImage, itemId, itemLogo, itemName, pickupInterval, pickupLocation, price, priceExcludingTaxes, priceIncludingTaxes, salesTaxes, totalAppliedTaxes, quantity, overallRating, receiptId, redeemInterval, state, storeBranch, storeId, storeLogo, storeName, timeOfPurchase, wouldBuyAgain, isBuffet, canShowBestBeforeExplainer, showSalesTaxes, needsSync, hasCollectionTimeChanged, hasCollectionStateChanged));
                    }
                } finally {
                    // Runs in finally, so the cursor is closed and query.l() runs whether the loop
                    // finished or a row threw.
                    cursor.close();
                    query.l();
                }
                return orders;
            }
        }, continuation);
    }

    /**
     * Looks up a single order by receiptId. When no row matches, the result handed back is null.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object getOrder(String orderId, i1.r.d<? super Order> continuation) {
        final e1.w.m query = e1.w.m.c("SELECT * FROM orders WHERE receiptId = ?", 1);
        if (orderId == null) {
            // The id is bound here, once and outside the callable, so every run of the callable
            // reads with the same value.
            query.g(1);
        } else {
            query.k(1, orderId);
        }
        return e1.w.b_2.a(this.database, false, new Callable<Order>() {

            @Override // java.util.concurrent.Callable
            public Order call() throws Exception {
                Cursor cursor = e1.w.s.b_2.b(OrderDaoImpl.this.database, query, false, null);
                Order order;
                try {
                    int cancelUntilIndex = e1.o.a.l(cursor, "cancelUntil");
                    int confirmationEmailIndex = e1.o.a.l(cursor, "confirmationEmail");
                    int foodHandlingInstructionIndex = e1.o.a.l(cursor, "foodHandlingInstruction");
                    int buffetHandlingInstructionIndex = e1.o.a.l(cursor, "buffetHandlingInstruction");
                    int canUserSupplyPackagingIndex = e1.o.a.l(cursor, "canUserSupplyPackaging");
                    int packagingOptionIndex = e1.o.a.l(cursor, "packagingOption");
                    int isRatedIndex = e1.o.a.l(cursor, "isRated");
                    int itemCollectionInfoIndex = e1.o.a.l(cursor, "itemCollectionInfo");
                    int itemIdIndex = e1.o.a.l(cursor, "itemId");
                    int itemNameIndex = e1.o.a.l(cursor, "itemName");
                    int salesTaxesIndex = e1.o.a.l(cursor, "salesTaxes");
                    int quantityIndex = e1.o.a.l(cursor, "quantity");
                    int overallRatingIndex = e1.o.a.l(cursor, "overallRating");
                    int receiptIdIndex = e1.o.a.l(cursor, "receiptId");
                    int stateIndex = e1.o.a.l(cursor, "state");
                    int storeBranchIndex = e1.o.a.l(cursor, "storeBranch");
                    int storeIdIndex = e1.o.a.l(cursor, "storeId");
                    int storeNameIndex = e1.o.a.l(cursor, "storeName");
                    int timeOfPurchaseIndex = e1.o.a.l(cursor, "timeOfPurchase");
                    int wouldBuyAgainIndex = e1.o.a.l(cursor, "wouldBuyAgain");
                    int isBuffetIndex = e1.o.a.l(cursor, "isBuffet");
                    int canShowBestBeforeExplainerIndex = e1.o.a.l(cursor, "canShowBestBeforeExplainer");
                    int showSalesTaxesIndex = e1.o.a.l(cursor, "showSalesTaxes");
                    int needsSyncIndex = e1.o.a.l(cursor, "needsSync");
                    int hasCollectionTimeChangedIndex = e1.o.a.l(cursor, "hasCollectionTimeChanged");
                    int hasCollectionStateChangedIndex = e1.o.a.l(cursor, "hasCollectionStateChanged");
                    int coverCurrentUrlIndex = e1.o.a.l(cursor, "cover_currentUrl");
                    int coverPictureIdIndex = e1.o.a.l(cursor, "cover_pictureId");
                    int logoCurrentUrlIndex = e1.o.a.l(cursor, "logo_currentUrl");
                    int logoPictureIdIndex = e1.o.a.l(cursor, "logo_pictureId");
                    int pickupIntervalStartIndex = e1.o.a.l(cursor, "pickup_intervalStart");
                    int pickupIntervalEndIndex = e1.o.a.l(cursor, "pickup_intervalEnd");
                    int informationIndex = e1.o.a.l(cursor, "information");
                    int streetAddressIndex = e1.o.a.l(cursor, "streetAddress");
                    int cityIndex = e1.o.a.l(cursor, "city");
                    int countyIndex = e1.o.a.l(cursor, "county");
                    int postalCodeIndex = e1.o.a.l(cursor, "postalCode");
                    int stateOrProvinceIndex = e1.o.a.l(cursor, "stateOrProvince");
                    int isoCodeIndex = e1.o.a.l(cursor, "isoCode");
                    int countryNameIndex = e1.o.a.l(cursor, "countryName");
                    int latitudeIndex = e1.o.a.l(cursor, "latitude");
                    int longitudeIndex = e1.o.a.l(cursor, "longitude");
                    int currencyIndex = e1.o.a.l(cursor, "currency");
                    int decimalsIndex = e1.o.a.l(cursor, "decimals");
                    int minorUnitsIndex = e1.o.a.l(cursor, "minorUnits");
                    int exclTaxCurrencyIndex = e1.o.a.l(cursor, "excl_tax_currency");
                    int exclTaxDecimalsIndex = e1.o.a.l(cursor, "excl_tax_decimals");
                    int exclTaxMinorUnitsIndex = e1.o.a.l(cursor, "excl_tax_minorUnits");
                    int inclTaxCurrencyIndex = e1.o.a.l(cursor, "incl_tax_currency");
                    int inclTaxDecimalsIndex = e1.o.a.l(cursor, "incl_tax_decimals");
                    int inclTaxMinorUnitsIndex = e1.o.a.l(cursor, "incl_tax_minorUnits");
                    int totalTaxCurrencyIndex = e1.o.a.l(cursor, "total_tax_currency");
                    int totalTaxDecimalsIndex = e1.o.a.l(cursor, "total_tax_decimals");
                    int totalTaxMinorUnitsIndex = e1.o.a.l(cursor, "total_tax_minorUnits");
                    int redeemIntervalStartIndex = e1.o.a.l(cursor, "redeem_intervalStart");
                    int redeemIntervalEndIndex = e1.o.a.l(cursor, "redeem_intervalEnd");
                    int storeLogoCurrentUrlIndex = e1.o.a.l(cursor, "store_logo_currentUrl");
                    int storeLogoPictureIdIndex = e1.o.a.l(cursor, "store_logo_pictureId");
                    // Only the first matching row is read. With no match the result is null, and
                    // any further matches are ignored.
                    if (cursor.moveToFirst()) {
                        String cancelUntil = cursor.getString(cancelUntilIndex);
                        String confirmationEmail = cursor.getString(confirmationEmailIndex);
                        String foodHandlingInstruction = cursor.getString(foodHandlingInstructionIndex);
                        String buffetHandlingInstruction = cursor.getString(buffetHandlingInstructionIndex);
                        boolean canUserSupplyPackaging = cursor.getInt(canUserSupplyPackagingIndex) != 0;
                        PackagingOptions packagingOption = OrderDaoImpl.this.converters.toPackagingOptions(cursor.getString(packagingOptionIndex));
                        boolean isRated = cursor.getInt(isRatedIndex) != 0;
                        String itemCollectionInfo = cursor.getString(itemCollectionInfoIndex);
                        String itemId = cursor.getString(itemIdIndex);
                        String itemName = cursor.getString(itemNameIndex);
                        ArrayList<ItemsSalesTax> salesTaxes = OrderDaoImpl.this.converters.toSalesTaxes(cursor.getString(salesTaxesIndex));
                        Integer quantity = cursor.isNull(quantityIndex) ? null : Integer.valueOf(cursor.getInt(quantityIndex));
                        Integer overallRating = cursor.isNull(overallRatingIndex) ? null : Integer.valueOf(cursor.getInt(overallRatingIndex));
                        String receiptId = cursor.getString(receiptIdIndex);
                        OrderState state = OrderDaoImpl.this.converters.toOrderState(cursor.getString(stateIndex));
                        String storeBranch = cursor.getString(storeBranchIndex);
                        String storeId = cursor.getString(storeIdIndex);
                        String storeName = cursor.getString(storeNameIndex);
                        String timeOfPurchase = cursor.getString(timeOfPurchaseIndex);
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
                        // Same presence rule as in getAllOrders: a Picture is absent only when
                        // both of its columns are NULL.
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
                        // As in getAllOrders, the location is null only when all ten of its
                        // columns are NULL.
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
                        // A written Price always has non-NULL decimals and minorUnits, so only an
                        // all-NULL triple gives a null Price here.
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
                        order = new Order(cancelUntil, confirmationEmail, foodHandlingInstruction, buffetHandlingInstruction, canUserSupplyPackaging, packagingOption, isRated, itemCollectionInfo, itemCoverImage, itemId, itemLogo, itemName, pickupInterval, pickupLocation, price, priceExcludingTaxes, priceIncludingTaxes, salesTaxes, totalAppliedTaxes, quantity, overallRating, receiptId, redeemInterval, state, storeBranch, storeId, storeLogo, storeName, timeOfPurchase, wouldBuyAgain, isBuffet, canShowBestBeforeExplainer, showSalesTaxes, needsSync, hasCollectionTimeChanged, hasCollectionStateChanged);
                    } else {
                        order = null;
                    }
                } finally {
                    // Runs whether or not reading the row threw, closing the cursor before
                    // query.l().
                    cursor.close();
                    query.l();
                }
                return order;
            }
        }, continuation);
    }

    @Override // app.cache.dao.OrderDataSource
    public Object saveOrder(final Order order, i1.r.d<? super i1.o> continuation) {
        return e1.w.b_2.a(this.database, true, new Callable<i1.o>() {

            @Override // java.util.concurrent.Callable
            public i1.o call() throws Exception {
                OrderDaoImpl.this.database.c();
                try {
                    OrderDaoImpl.this.deleteAdapter.e(order);
                    OrderDaoImpl.this.database.l();
                    return i1.o.a;
                } finally {
                    OrderDaoImpl.this.database.g();
                }
            }
        }, continuation);
    }

    @Override // app.cache.dao.OrderDataSource
    public Object clearOrders(i1.r.d<? super i1.o> continuation) {
        return e1.w.b_2.a(this.database, true, new Callable<i1.o>() {

            @Override // java.util.concurrent.Callable
            public i1.o call() throws Exception {
                e1.y.a.f.f statement = OrderDaoImpl.this.deleteAllStatement.a();
                OrderDaoImpl.this.database.c();
                try {
                    statement.a();
                    OrderDaoImpl.this.database.l();
                    return i1.o.a;
                } finally {
                    // g() is reached on both paths: after l() when the delete returned, and
                    // without l() when it threw.
                    OrderDaoImpl.this.database.g();
                    // release the shared statement so it can be reused
                    e1.w.o sharedStatement = OrderDaoImpl.this.deleteAllStatement;
                    // The flag is cleared only when the statement used here is the same object
                    // held in the shared field. Any other statement object leaves the flag
                    // unchanged.
                    if (statement == sharedStatement.c) {
                        sharedStatement.a_4.set(false);
                    }
                }
            }
        }, continuation);
    }

    @Override // app.cache.dao.OrderDataSource
    public Object setOrderState(final String orderId, final OrderState orderState, final boolean needsSync, i1.r.d<? super i1.o> continuation) {
        // The captured orderId, orderState and needsSync are passed through unchanged. The helper
        // receives the continuation handed to invoke, not the outer one.
        return e1.o.a.C(this.database, new i1.t.b.l<i1.r.d<? super i1.o>, Object>() {

            @Override // i1.t.b.l
            public Object invoke(i1.r.d<? super i1.o> transactionContinuation) {
                return CommonHelpers.updateOrderAndSync(OrderDaoImpl.this, orderId, orderState, needsSync, transactionContinuation);
            }
        }, continuation);
    }

    @Override // app.cache.dao.OrderDataSource
    public Object updateOrderState(String orderId, OrderState orderState, boolean needsSync, i1.r.d<? super Order> continuation) {
        // Unlike setOrderState, this calls the helper directly with this DAO and the caller's
        // continuation, without going through e1.o.a.C.
        return CommonHelpers.fetchAndUpdateOrder(this, orderId, orderState, needsSync, continuation);
    }

    @Override // app.cache.dao.OrderDataSource
    public Object getOrderCount(final String orderId, final OrderState orderState, i1.r.d<? super Integer> continuation) {
        return e1.w.b_2.a(this.database, true, new Callable<Integer>() {

            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                // Binding follows UPDATE orders SET state = ? WHERE receiptId = ?: the state text
                // is parameter 1 and the id is parameter 2. A null from the converter, or a null
                // id, binds NULL.
                e1.y.a.f.f statement = OrderDaoImpl.this.updateStateStatement.a();
                String state = OrderDaoImpl.this.converters.fromOrderState(orderState);
                if (state == null) {
                    statement.n0.bindNull(1);
                } else {
                    statement.n0.bindString(1, state);
                }
                if (orderId == null) {
                    statement.n0.bindNull(2);
                } else {
                    statement.n0.bindString(2, orderId);
                }
                OrderDaoImpl.this.database.c();
                try {
                    // The count from a() is taken before l(), and it is returned only if l() also
                    // completes without throwing.
                    Integer updatedRows = Integer.valueOf(statement.a());
                    OrderDaoImpl.this.database.l();
                    return updatedRows;
                } finally {
                    OrderDaoImpl.this.database.g();
                    // release the shared statement so it can be reused
                    e1.w.o sharedStatement = OrderDaoImpl.this.updateStateStatement;
                    // Same identity check as in clearOrders. It runs after g() and is reached even
                    // when the update threw.
                    if (statement == sharedStatement.c) {
                        sharedStatement.a_4.set(false);
                    }
                }
            }
        }, continuation);
    }

    @Override // app.cache.dao.OrderDataSource
    public Object updateOrder(final Order order, i1.r.d<? super i1.o> continuation) {
        return e1.w.b_2.a(this.database, true, new Callable<i1.o>() {

            @Override // java.util.concurrent.Callable
            public i1.o call() throws Exception {
                OrderDaoImpl.this.database.c();
                try {
                    OrderDaoImpl.this.insertAdapter.e(order);
                    OrderDaoImpl.this.database.l();
                    return i1.o.a;
                } finally {
                    OrderDaoImpl.this.database.g();
                }
            }
        }, continuation);
    }

    @Override // app.cache.dao.OrderDataSource
    public Object deleteOrder(final String orderId, i1.r.d<? super i1.o> continuation) {
        return e1.w.b_2.a(this.database, true, new Callable<i1.o>() {

            @Override // java.util.concurrent.Callable
            public i1.o call() throws Exception {
                // The id is bound before c() runs. Deleting an id that has no row removes nothing
                // and is not an error in SQL.
                e1.y.a.f.f statement = OrderDaoImpl.this.deleteByIdStatement.a();
                if (orderId == null) {
                    statement.n0.bindNull(1);
                } else {
                    statement.n0.bindString(1, orderId);
                }
                OrderDaoImpl.this.database.c();
                try {
                    statement.a();
                    OrderDaoImpl.this.database.l();
                    return i1.o.a;
                } finally {
                    OrderDaoImpl.this.database.g();
                    // release the shared statement so it can be reused
                    e1.w.o sharedStatement = OrderDaoImpl.this.deleteByIdStatement;
                    // Runs in finally, so the shared statement's flag is cleared even when the
                    // delete threw.
                    if (statement == sharedStatement.c) {
                        sharedStatement.a_4.set(false);
                    }
                }
            }
        }, continuation);
    }

    @Override // app.cache.dao.OrderDataSource
    public Object insertOrder(final Order order, i1.r.d<? super i1.o> continuation) {
        return e1.w.b_2.a(this.database, true, new Callable<i1.o>() {

            @Override // java.util.concurrent.Callable
            public i1.o call() throws Exception {
                OrderDaoImpl.this.database.c();
                try {
                    OrderDaoImpl.this.updateAdapter.e(order);
                    OrderDaoImpl.this.database.l();
                    return i1.o.a;
                } finally {
                    OrderDaoImpl.this.database.g();
                }
            }
        }, continuation);
    }

    /**
     * Returns only orders whose stored state text is exactly ACTIVE, newest first by
     * timeOfPurchase as text.
     */
    @Override // app.cache.dao.OrderDataSource
    public Object getActiveOrders(i1.r.d<? super List<Order>> continuation) {
        // SQLite accepts == as equality. The match against 'ACTIVE' is case-sensitive under the
        // default collation, so the stored state text must use that exact spelling.
        final e1.w.m query = e1.w.m.c("SELECT * FROM orders WHERE state == 'ACTIVE'  ORDER BY timeOfPurchase DESC", 0);
        return e1.w.b_2.a(this.database, false, new Callable<List<Order>>() {

            @Override // java.util.concurrent.Callable
            public List<Order> call() throws Exception {
                Cursor cursor = e1.w.s.b_2.b(OrderDaoImpl.this.database, query, false, null);
                List<Order> orders;
                try {
                    int cancelUntilIndex = e1.o.a.l(cursor, "cancelUntil");
                    int confirmationEmailIndex = e1.o.a.l(cursor, "confirmationEmail");
                    int foodHandlingInstructionIndex = e1.o.a.l(cursor, "foodHandlingInstruction");
                    int buffetHandlingInstructionIndex = e1.o.a.l(cursor, "buffetHandlingInstruction");
                    int canUserSupplyPackagingIndex = e1.o.a.l(cursor, "canUserSupplyPackaging");
                    int packagingOptionIndex = e1.o.a.l(cursor, "packagingOption");
                    int isRatedIndex = e1.o.a.l(cursor, "isRated");
                    int itemCollectionInfoIndex = e1.o.a.l(cursor, "itemCollectionInfo");
                    int itemIdIndex = e1.o.a.l(cursor, "itemId");
                    int itemNameIndex = e1.o.a.l(cursor, "itemName");
                    int salesTaxesIndex = e1.o.a.l(cursor, "salesTaxes");
                    int quantityIndex = e1.o.a.l(cursor, "quantity");
                    int overallRatingIndex = e1.o.a.l(cursor, "overallRating");
                    int receiptIdIndex = e1.o.a.l(cursor, "receiptId");
                    int stateIndex = e1.o.a.l(cursor, "state");
                    int storeBranchIndex = e1.o.a.l(cursor, "storeBranch");
                    int storeIdIndex = e1.o.a.l(cursor, "storeId");
                    int storeNameIndex = e1.o.a.l(cursor, "storeName");
                    int timeOfPurchaseIndex = e1.o.a.l(cursor, "timeOfPurchase");
                    int wouldBuyAgainIndex = e1.o.a.l(cursor, "wouldBuyAgain");
                    int isBuffetIndex = e1.o.a.l(cursor, "isBuffet");
                    int canShowBestBeforeExplainerIndex = e1.o.a.l(cursor, "canShowBestBeforeExplainer");
                    int showSalesTaxesIndex = e1.o.a.l(cursor, "showSalesTaxes");
                    int needsSyncIndex = e1.o.a.l(cursor, "needsSync");
                    int hasCollectionTimeChangedIndex = e1.o.a.l(cursor, "hasCollectionTimeChanged");
                    int hasCollectionStateChangedIndex = e1.o.a.l(cursor, "hasCollectionStateChanged");
                    int coverCurrentUrlIndex = e1.o.a.l(cursor, "cover_currentUrl");
                    int coverPictureIdIndex = e1.o.a.l(cursor, "cover_pictureId");
                    int logoCurrentUrlIndex = e1.o.a.l(cursor, "logo_currentUrl");
                    int logoPictureIdIndex = e1.o.a.l(cursor, "logo_pictureId");
                    int pickupIntervalStartIndex = e1.o.a.l(cursor, "pickup_intervalStart");
                    int pickupIntervalEndIndex = e1.o.a.l(cursor, "pickup_intervalEnd");
                    int informationIndex = e1.o.a.l(cursor, "information");
                    int streetAddressIndex = e1.o.a.l(cursor, "streetAddress");
                    int cityIndex = e1.o.a.l(cursor, "city");
                    int countyIndex = e1.o.a.l(cursor, "county");
                    int postalCodeIndex = e1.o.a.l(cursor, "postalCode");
                    int stateOrProvinceIndex = e1.o.a.l(cursor, "stateOrProvince");
                    int isoCodeIndex = e1.o.a.l(cursor, "isoCode");
                    int countryNameIndex = e1.o.a.l(cursor, "countryName");
                    int latitudeIndex = e1.o.a.l(cursor, "latitude");
                    int longitudeIndex = e1.o.a.l(cursor, "longitude");
                    int currencyIndex = e1.o.a.l(cursor, "currency");
                    int decimalsIndex = e1.o.a.l(cursor, "decimals");
                    int minorUnitsIndex = e1.o.a.l(cursor, "minorUnits");
                    int exclTaxCurrencyIndex = e1.o.a.l(cursor, "excl_tax_currency");
                    int exclTaxDecimalsIndex = e1.o.a.l(cursor, "excl_tax_decimals");
                    int exclTaxMinorUnitsIndex = e1.o.a.l(cursor, "excl_tax_minorUnits");
                    int inclTaxCurrencyIndex = e1.o.a.l(cursor, "incl_tax_currency");
                    int inclTaxDecimalsIndex = e1.o.a.l(cursor, "incl_tax_decimals");
                    int inclTaxMinorUnitsIndex = e1.o.a.l(cursor, "incl_tax_minorUnits");
                    int totalTaxCurrencyIndex = e1.o.a.l(cursor, "total_tax_currency");
                    int totalTaxDecimalsIndex = e1.o.a.l(cursor, "total_tax_decimals");
                    int totalTaxMinorUnitsIndex = e1.o.a.l(cursor, "total_tax_minorUnits");
                    int redeemIntervalStartIndex = e1.o.a.l(cursor, "redeem_intervalStart");
                    int redeemIntervalEndIndex = e1.o.a.l(cursor, "redeem_intervalEnd");
                    int storeLogoCurrentUrlIndex = e1.o.a.l(cursor, "store_logo_currentUrl");
                    int storeLogoPictureIdIndex = e1.o.a.l(cursor, "store_logo_pictureId");
                    // Sized from the filtered row count. When no active order exists, the result
                    // is an empty list.
                    orders = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String cancelUntil = cursor.getString(cancelUntilIndex);
                        String confirmationEmail = cursor.getString(confirmationEmailIndex);
                        String foodHandlingInstruction = cursor.getString(foodHandlingInstructionIndex);
                        String buffetHandlingInstruction = cursor.getString(buffetHandlingInstructionIndex);
                        boolean canUserSupplyPackaging = cursor.getInt(canUserSupplyPackagingIndex) != 0;
                        PackagingOptions packagingOption = OrderDaoImpl.this.converters.toPackagingOptions(cursor.getString(packagingOptionIndex));
                        boolean isRated = cursor.getInt(isRatedIndex) != 0;
                        String itemCollectionInfo = cursor.getString(itemCollectionInfoIndex);
                        String itemId = cursor.getString(itemIdIndex);
                        String itemName = cursor.getString(itemNameIndex);
                        ArrayList<ItemsSalesTax> salesTaxes = OrderDaoImpl.this.converters.toSalesTaxes(cursor.getString(salesTaxesIndex));
                        Integer quantity = cursor.isNull(quantityIndex) ? null : Integer.valueOf(cursor.getInt(quantityIndex));
                        Integer overallRating = cursor.isNull(overallRatingIndex) ? null : Integer.valueOf(cursor.getInt(overallRatingIndex));
                        String receiptId = cursor.getString(receiptIdIndex);
                        OrderState state = OrderDaoImpl.this.converters.toOrderState(cursor.getString(stateIndex));
                        String storeBranch = cursor.getString(storeBranchIndex);
                        String storeId = cursor.getString(storeIdIndex);
                        String storeName = cursor.getString(storeNameIndex);
                        String timeOfPurchase = cursor.getString(timeOfPurchaseIndex);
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
                        // Same ten-column rule as in getAllOrders. A location written with only
                        // coordinates still comes back as a StoreLocation.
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
                        // Same three-column rule as the other readers: a null Price was written as
                        // three NULLs.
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
                        // Argument order follows the Order constructor, not the column order,
                        // exactly as in getAllOrders.
                        orders.add(new Order(cancelUntil, confirmationEmail, foodHandlingInstruction, buffetHandlingInstruction, canUserSupplyPackaging, packagingOption, isRated, itemCollectionInfo, itemCoverImage, itemId, itemLogo, itemName, pickupInterval, pickupLocation, price, priceExcludingTaxes, priceIncludingTaxes, salesTaxes, totalAppliedTaxes, quantity, overallRating, receiptId, redeemInterval, state, storeBranch, storeId, storeLogo, storeName, timeOfPurchase, wouldBuyAgain, isBuffet, canShowBestBeforeExplainer, showSalesTaxes, needsSync, hasCollectionTimeChanged, hasCollectionStateChanged));
                    }
                } finally {
                    // The cursor is closed and query.l() runs even if building an Order threw
                    // partway through the rows.
                    cursor.close();
                    query.l();
                }
                return orders;
            }
        }, continuation);
    }
}
